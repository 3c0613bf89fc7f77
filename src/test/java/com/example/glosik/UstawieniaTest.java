package com.example.glosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UstawieniaTest extends PodstawaTestu {

	void wpisz(Ustawienia u, int pole, String tekst) {
		((EditText) u.findViewById(pole)).setText(tekst);
	}

	@Test
	public void zapisUstawien() {
		Ustawienia u = otworz(Ustawienia.class);
		wpisz(u, R.id.editIPserwera, "127.0.0.1:8080");
		wpisz(u, R.id.editIPserweradok, "127.0.0.1:8081");
		wpisz(u, R.id.editFolder, "sesja");
		wpisz(u, R.id.editImie, "Jan");
		wpisz(u, R.id.editNazwisko, "Kowalski");
		wpisz(u, R.id.editNumer, "7");
		((CheckBox) u.findViewById(R.id.cbGrupy)).setChecked(true);
		klik(u, R.id.zapis_ustawien);
		assertEquals("127.0.0.1:8080", prefs.getString("adresIP", ""));
		assertEquals("127.0.0.1:8081", prefs.getString("adresIPdok", ""));
		assertEquals("sesja", prefs.getString("folder", ""));
		assertEquals("Jan Kowalski 7 1", prefs.getString("imie", "") + " " + prefs.getString("nazwisko", "") + " "
				+ prefs.getInt("numer", -1) + " " + prefs.getInt("grupy", -1));
		assertTrue(u.isFinishing());
		uruchomiony(EkranGlowny.class);
	}

	@Test
	public void anulowanieNieZapisujeAPustyNumerToZero() {
		Ustawienia u = otworz(Ustawienia.class);
		String adres = prefs.getString("adresIP", "");
		wpisz(u, R.id.editIPserwera, "10.0.0.1");
		wpisz(u, R.id.editNumer, "");
		klik(u, R.id.anulujUstawienia);
		assertEquals(adres, prefs.getString("adresIP", ""));
		assertTrue(u.isFinishing());
		uruchomiony(EkranGlowny.class);
		u = otworz(Ustawienia.class);
		wpisz(u, R.id.editNumer, "");
		klik(u, R.id.dodajUprawnionego);
		assertEquals(0, prefs.getInt("numer", -1));
	}
}
