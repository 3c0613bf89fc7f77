/*
 * Voting tests: an open yes/no vote followed by a repeat attempt, a vote on a closed ballot,
 * single-choice options with an abstain prompt, and a multiple-choice list limited to two picks.
 * Each starts from presence reported via obecny or from preferences written directly.
 */
package com.example.glosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlosowanieTest extends PodstawaTestu {

	@Test
	public void glosZaIPowtornyGlos() {
		EkranGlowny e = obecny(5, "5555");
		klik(e, R.id.przycisk_glosowania);
		EkranGlosowania g = uruchomiony(EkranGlosowania.class);
		assertEquals("Głosowanie jawne nr 1/2026", tekst(g, R.id.textGlosowanie));
		klik(g, R.id.przycisk_za);
		tak();
		assertEquals("Wybrano ZA", toast());

		// A fresh EkranGlosowania built without an intent works from the stored preferences, so
		// the server sees the same person voting again.
		g = otworz(EkranGlosowania.class);
		klik(g, R.id.przycisk_przeciw);
		tak();
		assertEquals("Próba powtórnego głosowania została odrzucona", toast());
	}

	@Test
	public void glosWZakonczonymGlosowaniu() {
		// Writing ID and ballot number straight into preferences skips the main screen; ballot 4
		// is answered as already closed.
		prefs.edit().putInt("ID", 5).putInt("glosowanie", 4).commit();
		EkranGlosowania g = otworz(EkranGlosowania.class);
		klik(g, R.id.przycisk_wstrzymany);
		tak();
		assertEquals("Rejestracja głosu nie jest możliwa - głosowanie zakończono", toast());
	}

	@Test
	public void jednaOpcja() {
		EkranGlowny e = obecny(2, "2222");
		klik(e, R.id.przycisk_glosowania);
		PokazOpcje p = uruchomiony(PokazOpcje.class);
		assertEquals(Arrays.asList("Adam Zieliński", "Ewa Mazur", "Tomasz Lis"), teksty(p.getWindow().getDecorView(), RadioButton.class));
		klik(p, "Ewa Mazur");
		klik(p, "Zatwierdź");
		assertEquals("Wybrano: Ewa Mazur", toast());

		// In the reopened screen for ballot 99 nothing is selected, so Zatwierdź asks to confirm
		// abstaining.
		prefs.edit().putInt("glosowanie", 99).commit();
		klik(otworz(PokazOpcje.class), "Zatwierdź");
		assertEquals("Czy potwierdzasz wstrzymanie się od głosu?", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void wieleOpcjiWLimicie() {
		EkranGlowny e = obecny(4, "4444");
		klik(e, R.id.przycisk_glosowania);
		PokazOpcjeCB p = uruchomiony(PokazOpcjeCB.class);
		assertEquals(4, teksty(p.getWindow().getDecorView(), CheckBox.class).size());
		klik(p, "Barbara Krawczyk");
		klik(p, "Zofia Kamińska");
		// The third tick is refused with a toast and left unchecked, and submitting reports the
		// two that were kept.
		klik(p, "Marek Lewandowski");
		assertEquals("Wykorzystano już limit głosów", toast());
		assertFalse(((CheckBox) widok(p.getWindow().getDecorView(), "Marek Lewandowski")).isChecked());
		klik(p, "Zatwierdź");
		assertEquals("Liczba wybranych opcji: 2", toast());
	}
}
