/*
 * Tests the agenda, the vote results chain (choice of ballot, totals, per-person details) and the
 * document screens. List rows are read straight from their adapters, and row backgrounds as
 * ColorDrawable colours. Document access is checked for the plain list, the group route and three
 * failures. One test destroys every network screen before its background work runs.
 */
package com.example.glosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Porządek obrad, wyniki głosowań i dokumenty. */
@RunWith(RobolectricTestRunner.class)
public class PrzegladTest extends PodstawaTestu {

	static View wiersz(ListView lista, int i) {
		// Passing null as convertView makes the adapter inflate a new row, independent of what the
		// ListView has laid out.
		return lista.getAdapter().getView(i, null, lista);
	}

	static int tlo(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static String wiersz(ListView lista, int i, int... pola) {
		View v = wiersz(lista, i);
		StringBuilder sb = new StringBuilder();
		// Fields are joined with '|', a trailing one included; row 0 gives "1|Otwarcie
		// sesji|zakończony|".
		for (int p : pola) sb.append(PodstawaTestu.tekst(v, p)).append('|');
		return sb.toString();
	}

	@Test
	public void porzadekObrad() {
		EkranGlowny e = obecny(4, "4444");
		klik(e, R.id.porzadek);
		PokazPorzadek p = uruchomiony(PokazPorzadek.class);
		// The session name carries today's date as the server reports it.
		assertEquals("XII Sesja Rady Gminy, " + LocalDate.now(), tekst(p, R.id.nazwa_sesji));
		ListView lista = (ListView) p.findViewById(R.id.listaPozycjiPorzadku);
		assertEquals(4, lista.getAdapter().getCount());
		assertEquals("1|Otwarcie sesji|zakończony|", wiersz(lista, 0, R.id.poLP, R.id.poPozycja, R.id.poStatus));
		assertEquals("4|Wolne wnioski| |", wiersz(lista, 3, R.id.poLP, R.id.poPozycja, R.id.poStatus));
		int szary = p.getResources().getColor(R.color.szary), zielony = p.getResources().getColor(R.color.zielony),
				kremowy = p.getResources().getColor(R.color.kremowy);
		// Expected colours follow SpecjalnyAdapterKolor's mapping: grey for status "2", green for
		// "1" and cream for anything else.
		assertEquals(Arrays.asList(szary, szary, zielony, kremowy),
				Arrays.asList(tlo(wiersz(lista, 0)), tlo(wiersz(lista, 1)), tlo(wiersz(lista, 2)), tlo(wiersz(lista, 3))));
	}

	@Test
	public void wynikiGlosowania() {
		EkranGlowny e = obecny(5, "5555");
		klik(e, R.id.przycisk_glosowania);
		EkranGlosowania g = uruchomiony(EkranGlosowania.class);
		// A ZA vote is cast first for ballot 1, whose totals are checked below.
		klik(g, R.id.przycisk_za);
		tak();

		klik(e, R.id.wyniki);
		// The results button opens a dialog that must be confirmed before WyborGlosowania starts.
		tak();
		WyborGlosowania w = uruchomiony(WyborGlosowania.class);
		String dzis = LocalDate.now().toString();
		// The default range runs from today to 60 days ahead; the label holds two spaces around
		// the start date.
		assertEquals("w terminie od  " + dzis + "  do " + LocalDate.now().plusDays(60), tekst(w, R.id.glosdaty));
		assertEquals(Arrays.asList("Głosowanie nr 1/2026", "Głosowanie nr 2/2026", "Głosowanie nr 3/2026"),
				teksty(w.getWindow().getDecorView(), RadioButton.class));
		// Starsze restarts the screen with the range moved back to 60 days ago through today, now
		// listing four ballots.
		klik(w, "Starsze");
		w = uruchomiony(WyborGlosowania.class);
		assertEquals("w terminie od  " + LocalDate.now().minusDays(60) + "  do " + dzis, tekst(w, R.id.glosdaty));
		assertEquals(4, teksty(w.getWindow().getDecorView(), RadioButton.class).size());

		// Confirm stays disabled until a ballot is chosen.
		assertFalse(w.findViewById(R.id.zatwierdzwybor).isEnabled());
		klik(w, "Głosowanie nr 1/2026");
		klik(w, R.id.zatwierdzwybor);
		WynikiGlosowania wg = uruchomiony(WynikiGlosowania.class);
		assertEquals("Wyniki głosowania nr 1/2026", tekst(wg, R.id.textGlosowanieWyniki));
		assertEquals("3", tekst(wg, R.id.wglosowalo));
		ListView lista = (ListView) wg.findViewById(R.id.listaWynikow);
		// Three rows in order ZA, PRZECIW and WSTRZYMUJĘ SIĘ, with counts 2, 1 and 0 against 3
		// voters in total.
		assertEquals("ZA|2|PRZECIW|1|WSTRZYMUJĘ SIĘ|0|", wiersz(lista, 0, R.id.linapis, R.id.lisuma)
				+ wiersz(lista, 1, R.id.linapis, R.id.lisuma) + wiersz(lista, 2, R.id.linapis, R.id.lisuma));

		klik(wg, R.id.buttonSzczegolyWyniki);
		WynikiSzczegoly sz = uruchomiony(WynikiSzczegoly.class);
		lista = (ListView) sz.findViewById(R.id.szczegolowaListaWynikow);
		assertEquals(5, lista.getAdapter().getCount());
		// Row 4 is person 5, who voted ZA; row 2 is person 3, who did not vote and shows a blank
		// choice.
		assertEquals("5|Tomasz Zając|TAK|ZA|", wiersz(lista, 4, R.id.szID, R.id.szosoba, R.id.szglosowal, R.id.szjak));
		assertEquals("3|Piotr Wiśniewski|NIE| |", wiersz(lista, 2, R.id.szID, R.id.szosoba, R.id.szglosowal, R.id.szjak));
	}

	@Test
	public void zamkniecieEkranuWTrakcieOdczytu() {
		prefs.edit().putInt("obrazek", 1).putInt("ile_glosow", 1).commit();
		// SprawdzHaslo needs its Parametr extra, so it is built from an explicit intent; the
		// others start without one.
		Intent haslo = new Intent(RuntimeEnvironment.getApplication(), SprawdzHaslo.class).putExtra("Parametr", "Panel");
		List<ActivityController<?>> ekrany = Arrays.asList(Robolectric.buildActivity(SprawdzHaslo.class, haslo),
				Robolectric.buildActivity(PokazOpcje.class), Robolectric.buildActivity(PokazOpcjeCB.class),
				Robolectric.buildActivity(PokazPorzadek.class), Robolectric.buildActivity(WyborGlosowania.class),
				Robolectric.buildActivity(WynikiGlosowania.class), Robolectric.buildActivity(WynikiSzczegoly.class),
				Robolectric.buildActivity(WyborDokumentu.class), Robolectric.buildActivity(WyborGrupy.class),
				Robolectric.buildActivity(WyborDokumentuGrupy.class), Robolectric.buildActivity(Pytanie.class));
		for (ActivityController<?> ekran : ekrany) {
			// Each screen goes through setup and then straight to destroy while any background
			// work is still queued, and its latest dialog must no longer be showing.
			ekran.setup().pause().stop().destroy();
			assertFalse(ekran.get().getLocalClassName(), ShadowDialog.getLatestDialog().isShowing());
		}
		// Running the queued work only now checks that results arriving after destroy do not
		// throw.
		dokoncz();
	}

	@Test
	public void dokumentyWTerminie() {
		prefs.edit().putInt("ID", 4).commit();
		EkranGlowny e = otworz(EkranGlowny.class);
		klik(e, R.id.dokumenty);
		wpiszWDialogu(R.id.textHasloOsobyDok, "4444");
		// After the PIN dialog, a second dialog is confirmed before the document list opens.
		tak();
		WyborDokumentu w = uruchomiony(WyborDokumentu.class);
		assertEquals(Arrays.asList("Dokument: Porządek obrad", "Dokument: Projekt uchwały budżetowej"),
				teksty(w.getWindow().getDecorView(), RadioButton.class));
		klik(w, "Dokument: Projekt uchwały budżetowej");
		klik(w, R.id.zatwierdzwybordok);
		// Choosing a document opens it with ACTION_VIEW on the document server address taken from
		// adresIPdok.
		Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("http://127.0.0.1:" + serwer.getPort() + "/pliki/dokument_2.pdf", pdf.getDataString());
	}

	@Test
	public void dokumentyGrupy() {
		// With grupy set to 1, the documents route goes through WyborGrupy and then the group's
		// document list.
		prefs.edit().putInt("ID", 4).putInt("grupy", 1).commit();
		EkranGlowny e = otworz(EkranGlowny.class);
		klik(e, R.id.dokumenty);
		wpiszWDialogu(R.id.textHasloOsobyDok, "4444");
		WyborGrupy w = uruchomiony(WyborGrupy.class);
		assertEquals(Arrays.asList("Komisja rewizyjna"), teksty(w.getWindow().getDecorView(), RadioButton.class));
		klik(w, "Komisja rewizyjna");
		klik(w, R.id.zatwierdzwyborgrupy);
		WyborDokumentuGrupy d = uruchomiony(WyborDokumentuGrupy.class);
		assertEquals("GRUPA: Komisja rewizyjna", tekst(d, R.id.dokgrupy));
		assertEquals(Arrays.asList("Dokument: Projekt uchwały budżetowej"), teksty(d.getWindow().getDecorView(), RadioButton.class));
	}

	@Test
	public void dokumentyBezDostepuLubZlymPinem() {
		// Three failures are checked: person 2 has no document permission, and person 4 with a
		// wrong PIN gets a toast with no screen started. Port 1 for the document server then gives
		// the read error.
		prefs.edit().putInt("ID", 2).commit();
		klik(otworz(EkranGlowny.class), R.id.dokumenty);
		wpiszWDialogu(R.id.textHasloOsobyDok, "2222");
		assertEquals("Błąd odczytu lub użytkownik nie jest uprawniony do odczytu dokumentów", toast());
		prefs.edit().putInt("ID", 4).commit();
		klik(otworz(EkranGlowny.class), R.id.dokumenty);
		wpiszWDialogu(R.id.textHasloOsobyDok, "1");
		assertEquals("Nieprawidłowe hasło", toast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		prefs.edit().putString("adresIPdok", "127.0.0.1:1").commit();
		klik(otworz(EkranGlowny.class), R.id.dokumenty);
		wpiszWDialogu(R.id.textHasloOsobyDok, "4444");
		assertTrue(ShadowToast.showedToast("Błąd odczytu"));
	}
}
