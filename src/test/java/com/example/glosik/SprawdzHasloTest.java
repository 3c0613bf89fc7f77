/*
 * Tests the keypad PIN screen in two modes: registering this device's person from the settings
 * screen, and the Panel check that stores poprawne. The keypad helper maps digits 0-9 to button
 * ids by array index and always ends with OK.
 */
package com.example.glosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SprawdzHasloTest extends PodstawaTestu {

	SprawdzHaslo klawiatura(Ustawienia u, int... cyfry) {
		// Clicking dodajUprawnionego saves the settings first, so the typed name and number reach
		// SprawdzHaslo.
		klik(u, R.id.dodajUprawnionego);
		return klawiatura(uruchomiony(SprawdzHaslo.class), cyfry);
	}

	SprawdzHaslo klawiatura(SprawdzHaslo s, int... cyfry) {
		int[] przyciski = {R.id.ha_zero, R.id.ha_jeden, R.id.ha_dwa, R.id.ha_trzy, R.id.ha_cztery,
				R.id.ha_piec, R.id.ha_szesc, R.id.ha_siedem, R.id.ha_osiem, R.id.ha_dziewiec};
		for (int c : cyfry) klik(s, przyciski[c]);
		klik(s, R.id.haOK);
		return s;
	}

	static void wpisz(Ustawienia u, int pole, String tekst) {
		((EditText) u.findViewById(pole)).setText(tekst);
	}

	@Test
	public void rejestracjaUrzadzenia() {
		String adres = prefs.getString("adresIP", "");
		// Clearing preferences leaves no ID, as on a fresh device; only the server address is put
		// back through the form.
		prefs.edit().clear().commit();
		Ustawienia u = otworz(Ustawienia.class);
		wpisz(u, R.id.editIPserwera, adres);
		wpisz(u, R.id.editIPserweradok, adres);
		wpisz(u, R.id.editImie, "Jan");
		wpisz(u, R.id.editNazwisko, "Kowalski");
		wpisz(u, R.id.editNumer, "1");

		SprawdzHaslo s = klawiatura(u, 1, 2, 3, 4);
		assertEquals("Poprawnie dodano uprawnionego", toast());
		assertEquals(1, prefs.getInt("ID", 0));
		assertTrue(s.isFinishing());

		// The same person and PIN again produce a dialog saying the person already exists.
		klawiatura(u, 1, 2, 3, 4);
		assertEquals("Uprawniony już istnieje w bazie danych", shadowOf(dialog()).getTitle().toString());

		wpisz(u, R.id.editImie, "Adam");
		wpisz(u, R.id.editNazwisko, "Nieznany");
		wpisz(u, R.id.editNumer, "99");
		ShadowToast.reset();
		// An unknown person shows no toast and leaves the stored ID at 1.
		klawiatura(u, 1, 2, 3, 4);
		assertNull(toast());
		assertEquals(1, prefs.getInt("ID", 0));

		s = klawiatura(u, 9, 9);
		assertEquals("Hasło niepoprawne", toast());
		// haKasuj removes only the last digit, leaving "9" of "99".
		klik(s, R.id.haKasuj);
		assertEquals("9", tekst(s, R.id.editHaslo));

		ShadowToast.reset();
		klik(u, R.id.dodajUprawnionego);
		s = uruchomiony(SprawdzHaslo.class);
		// With the server stopped, the check shows no toast and the keypad stays open.
		serwer.stop();
		klawiatura(s, 1, 2, 3, 4);
		assertNull(toast());
		assertFalse(s.isFinishing());
	}

	SprawdzHaslo haslo(String parametr) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SprawdzHaslo.class).putExtra("Parametr", parametr);
		SprawdzHaslo s = Robolectric.buildActivity(SprawdzHaslo.class, i).setup().get();
		dokoncz();
		return s;
	}

	@Test
	public void hasloPanelu() {
		SprawdzHaslo s = klawiatura(haslo("Panel"), 1, 2, 3, 4);
		assertEquals(1, prefs.getInt("poprawne", 0));
		assertTrue(s.isFinishing());

		// Port 1 makes the Panel check unreachable, and PIN "0" is reported as wrong without
		// closing the screen.
		prefs.edit().putString("adresIP", "127.0.0.1:1").putInt("poprawne", 0).commit();
		s = klawiatura(haslo("Panel"), 0);
		assertEquals("Hasło niepoprawne", toast());
		assertFalse(s.isFinishing());
	}
}
