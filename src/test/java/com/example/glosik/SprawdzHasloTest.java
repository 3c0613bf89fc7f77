package com.example.glosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SprawdzHasloTest extends PodstawaTestu {

	SprawdzHaslo klawiatura(Ustawienia u, int... cyfry) {
		klik(u, R.id.dodajUprawnionego);
		SprawdzHaslo s = uruchomiony(SprawdzHaslo.class);
		int[] przyciski = {R.id.ha_zero, R.id.ha_jeden, R.id.ha_dwa, R.id.ha_trzy, R.id.ha_cztery,
				R.id.ha_piec, R.id.ha_szesc, R.id.ha_siedem, R.id.ha_osiem, R.id.ha_dziewiec};
		for (int c : cyfry) klik(s, przyciski[c]);
		klik(s, R.id.haOK);
		return s;
	}

	@Test
	public void rejestracjaUrzadzenia() {
		Ustawienia u = otworz(Ustawienia.class);
		((EditText) u.findViewById(R.id.editImie)).setText("Jan");
		((EditText) u.findViewById(R.id.editNazwisko)).setText("Kowalski");
		((EditText) u.findViewById(R.id.editNumer)).setText("1");

		SprawdzHaslo s = klawiatura(u, 1, 2, 3, 4);
		assertEquals("Poprawnie dodano uprawnionego", toast());
		assertEquals(1, prefs.getInt("ID", 0));
		assertTrue(s.isFinishing());

		klawiatura(u, 1, 2, 3, 4);
		assertEquals("Uprawniony już istnieje w bazie danych", shadowOf(dialog()).getTitle().toString());

		s = klawiatura(u, 9, 9);
		assertEquals("Hasło niepoprawne", toast());
		klik(s, R.id.haKasuj);
		assertEquals("9", tekst(s, R.id.editHaslo));
	}
}
