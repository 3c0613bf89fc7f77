/*
 * Tests the quiz: answering questions one to four in Pytanie, with scoring, a timed lock on the
 * next button and the end of the chain. It then tests the answer review in WynikiPytania, with
 * coloured rows and the total score dialog. The answering test sets testAktywny on the server; the
 * review test starts from the main screen's Teleturniej button.
 */
package com.example.glosik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeleturniejTest extends PodstawaTestu {

	Pytanie dalej(Pytanie p) {
		// The right button must finish the current question and start the next Pytanie, which
		// uruchomiony then opens.
		klik(p, R.id.buttonPrawyPyt);
		assertTrue(p.isFinishing());
		return uruchomiony(Pytanie.class);
	}

	@Test
	public void odpowiedziNaPytania() {
		serwer.testAktywny = true;
		obecny(4, "4444");
		glowny.pause();
		Pytanie p = uruchomiony(Pytanie.class);
		assertEquals("Pytanie nr 1", tekst(p, R.id.textGlosowaniePyt));
		// Answer labels end with a space, and klik matches labels exactly, so the space must be
		// included.
		assertEquals(Arrays.asList("Warszawa ", "Kraków ", "Gdańsk "), teksty(p.getWindow().getDecorView(), RadioButton.class));
		klik(p, "Warszawa ");
		klik(p, R.id.buttonPyt);
		assertEquals("2 pkt", tekst(p, R.id.textPunktyPyt));
		assertEquals(View.VISIBLE, p.findViewById(R.id.textPunktyPyt).getVisibility());

		p = dalej(p);
		assertEquals("Ile to 2 + 2?", tekst(p, R.id.textTekstPyt));
		// Question 2 shows no image: the image view is not in the view tree.
		assertNull(p.findViewById(R.id.imageViewPyt));
		assertFalse(p.findViewById(R.id.buttonPrawyPyt).isEnabled());
		// The next button starts disabled; after a pause/resume cycle, main-thread tasks due
		// within 25 seconds run and it becomes enabled.
		ostatni.pause().resume();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
		dokoncz();
		assertTrue(p.findViewById(R.id.buttonPrawyPyt).isEnabled());
		// A second Pytanie built without an intent enables next straight after its answer button
		// is clicked.
		Pytanie przedOdczytem = Robolectric.buildActivity(Pytanie.class).setup().get();
		klik(przedOdczytem, R.id.buttonPyt);
		assertTrue(przedOdczytem.findViewById(R.id.buttonPrawyPyt).isEnabled());

		p = dalej(p);
		assertEquals(3, teksty(p.getWindow().getDecorView(), CheckBox.class).size());
		p = dalej(p);
		assertEquals("Pytanie nr 4", tekst(p, R.id.textGlosowaniePyt));
		// After question 4, the right button finishes without starting another screen.
		klik(p, R.id.buttonPrawyPyt);
		assertTrue(p.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wynikiTestu() {
		prefs.edit().putInt("ID", 2).commit();
		EkranGlowny e = otworz(EkranGlowny.class);
		klik(e, "Teleturniej");
		WynikiPytania w = uruchomiony(WynikiPytania.class);
		assertEquals("Pytanie nr 1", tekst(w, R.id.textPytanieOdp));
		assertEquals("0 pkt", tekst(w, R.id.textPunktyOdp));
		ListView lista = (ListView) w.findViewById(R.id.ListaOdpowiedzi);
		// Row 0 is the correct answer, not chosen; row 1 is the chosen wrong one.
		View poprawna = lista.getAdapter().getView(0, null, lista), wybrana = lista.getAdapter().getView(1, null, lista);
		assertEquals("Warszawa||POPRAWNA", tekst(poprawna, R.id.wptekst) + "|" + tekst(poprawna, R.id.wpzaznacz) + "|" + tekst(poprawna, R.id.wppoprawnie));
		assertEquals("Kraków|X|", tekst(wybrana, R.id.wptekst) + "|" + tekst(wybrana, R.id.wpzaznacz) + "|" + tekst(wybrana, R.id.wppoprawnie));
		assertEquals(0xFF00FF00, ((ColorDrawable) poprawna.getBackground()).getColor());
		assertEquals(Color.parseColor("#ff6254"), ((ColorDrawable) wybrana.getBackground()).getColor());
		// Passing the red row as convertView checks that a recycled row is reset to transparent.
		View inna = lista.getAdapter().getView(2, wybrana, lista);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) inna.getBackground()).getColor());

		klik(w, "Wynik testu");
		assertEquals("3 pkt / 8", tekst(dialog().getWindow().getDecorView(), R.id.wynik_testu_pkt));
		// 3 of 8 points is 37.5%, shown as 37.
		assertEquals("(37%)", tekst(dialog().getWindow().getDecorView(), R.id.wynik_testu_proc));

		klik(w, R.id.nastepneOdp);
		w = uruchomiony(WynikiPytania.class);
		assertEquals("Pytanie nr 2", tekst(w, R.id.textPytanieOdp));
		assertNull(w.findViewById(R.id.imageViewOdp));
	}
}
