/*
 * Shared base for the Robolectric tests: each test gets a fresh SerwerGlosika, a paused AsyncTask
 * executor, and app preferences that point both server addresses at that server. Helpers click by
 * id or by label and then drain background work. They also open screens directly or from intents
 * the app started, and answer the latest alert dialog.
 */
package com.example.glosik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.SerwerGlosika;

/** Wspólne przygotowanie: serwer zastępczy na wolnym porcie, ustawienia aplikacji wskazujące na niego. */
abstract class PodstawaTestu {

	SerwerGlosika serwer;
	PausedExecutorService tlo;
	SharedPreferences prefs;

	@Before
	public void przygotuj() throws Exception {
		serwer = new SerwerGlosika(0);
		// testAktywny starts false in every test; only TeleturniejTest switches it on.
		serwer.testAktywny = false;
		serwer.start();
		tlo = new PausedExecutorService();
		// AsyncTasks now queue on tlo instead of running, so nothing reaches the server until
		// dokoncz or runAll.
		ShadowPausedAsyncTask.overrideExecutor(tlo);
		String adres = "127.0.0.1:" + serwer.getPort();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.glosik", 0);
		prefs.edit().putString("adresIP", adres).putString("adresIPdok", adres).putString("folder", "glosik").commit();
	}

	@After
	public void sprzatnij() {
		serwer.stop();
		tlo.shutdownNow();
	}

	/** Kończy zadania w tle i to, co po nich trafia do głównego wątku. */
	void dokoncz() {
		// Loops because main-thread work run after one task can queue another task; it stops once
		// a pass leaves the queue empty.
		do {
			tlo.runAll();
			shadowOf(getMainLooper()).idle();
		} while (tlo.hasQueuedTasks());
	}

	void klik(View v) {
		// Every click drains background work, so assertions after klik see the finished request
		// and its toast or UI change.
		v.performClick();
		dokoncz();
	}

	void klik(Activity a, int id) {
		klik(a.findViewById(id));
	}

	void klik(Activity a, String napis) {
		klik(widok(a.getWindow().getDecorView(), napis));
	}

	static View widok(View v, String napis) {
		// Depth-first search for the first TextView (buttons and checkboxes included) whose text
		// equals napis exactly; returns null when none matches. contentEquals accepts any
		// CharSequence, styled text included.
		if (v instanceof TextView && napis.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View w = widok(((ViewGroup) v).getChildAt(i), napis);
				if (w != null) return w;
			}
		return null;
	}

	/** Teksty widoków danego typu (np. RadioButton) w kolejności na ekranie. */
	static List<String> teksty(View v, Class<?> typ) {
		List<String> t = new ArrayList<>();
		// typ must be TextView or a subclass, since every match is cast to TextView.
		if (typ.isInstance(v)) t.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) t.addAll(teksty(((ViewGroup) v).getChildAt(i), typ));
		return t;
	}

	<T extends Activity> T otworz(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		dokoncz();
		return a;
	}

	ActivityController<? extends Activity> ostatni;

	/** Otwiera ekran, który aplikacja uruchomiła (pomija wcześniejsze intencje innych ekranów). */
	<T extends Activity> T uruchomiony(Class<T> c) {
		Intent i;
		// Started intents are consumed in order. Intents for other screens before the match are
		// discarded, so a later call cannot see them.
		do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (i != null && !c.getName().equals(i.getComponent().getClassName()));
		assertNotNull("nie uruchomiono " + c.getSimpleName(), i);
		// Building with the found intent passes its extras to the screen; the controller is kept
		// in ostatni for later lifecycle calls.
		ActivityController<T> sterownik = Robolectric.buildActivity(c, i).setup();
		ostatni = sterownik;
		dokoncz();
		return sterownik.get();
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void zatwierdz(int przycisk) {
		klik(dialog().getButton(przycisk));
	}

	void tak() {
		zatwierdz(DialogInterface.BUTTON_POSITIVE);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Wpisuje tekst w pole ostatniego okna dialogowego i zatwierdza. */
	void wpiszWDialogu(int pole, String tekst) {
		((EditText) dialog().findViewById(pole)).setText(tekst);
		tak();
	}

	ActivityController<EkranGlowny> glowny;

	/** Ekran główny urządzenia przypisanego osobie id, po zgłoszeniu obecności podanym PIN-em. */
	EkranGlowny obecny(int id, String pin) {
		prefs.edit().putInt("ID", id).commit();
		// glowny keeps the controller so tests can drive the main screen's lifecycle later.
		glowny = Robolectric.buildActivity(EkranGlowny.class).setup();
		EkranGlowny e = glowny.get();
		klik(e, R.id.przycisk_obecnosci);
		wpiszWDialogu(R.id.textHasloOsoby, pin);
		return e;
	}

	static String tekst(Activity a, int id) {
		return tekst(a.getWindow().getDecorView(), id);
	}

	static String tekst(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
