/*
 * Robolectric tests of the main screen against the server prepared by PodstawaTestu. They cover
 * reporting presence with a PIN and its error messages, the reads that follow presence, cancelling
 * presence, adding oneself to the request list, and ending, which must clear presence on the
 * server.
 */
package com.example.glosik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EkranGlownyTest extends PodstawaTestu {

	@Test
	public void obecnoscPoprawnymPinem() {
		EkranGlowny e = obecny(4, "4444");
		assertEquals("Maria Wójcik", tekst(e, R.id.id_osoba));
		assertEquals("Skasowanie obecności", tekst(e, R.id.przycisk_obecnosci));
	}

	@Test
	public void obecnoscBledy() {
		// A wrong PIN, a non-numeric PIN and a person without consent each give their own toast.
		obecny(4, "1");
		assertEquals("Nieprawidłowe hasło", toast());
		obecny(4, "abc");
		assertEquals("Błędnie wprowadzone hasło", toast());
		obecny(3, "3333");
		assertEquals("Brak zgody na zalogowanie", toast());
		// Port 1 on the loopback address has nothing listening, so the request fails. showedToast
		// checks every toast shown, not only the latest.
		prefs.edit().putString("adresIP", "127.0.0.1:1").commit();
		obecny(4, "4444");
		assertTrue(ShadowToast.showedToast("Błąd odczytu"));
	}

	@Test
	public void odczytPoObecnosci() {
		EkranGlowny e = obecny(5, "5555");
		assertTrue(e.findViewById(R.id.przycisk_glosowania).isEnabled());
		assertEquals("Głosowanie nr 1/2026", tekst(e, R.id.przycisk_glosowania));
		assertTrue(e.findViewById(R.id.wyniki).isEnabled());
		// With the server stopped, the looper runs the main-thread tasks due within 5 seconds. Any
		// read they start then fails inside dokoncz and must report the read error.
		serwer.stop();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		dokoncz();
		assertTrue(ShadowToast.showedToast("Błąd odczytu"));
	}

	@Test
	public void skasowanieObecnosci() {
		EkranGlowny e = obecny(5, "5555");
		klik(e, R.id.przycisk_obecnosci);
		assertEquals("Zgłoszenie obecności", tekst(e, R.id.przycisk_obecnosci));
		assertEquals("-", tekst(e, R.id.id_osoba));
		assertFalse(e.findViewById(R.id.przycisk_glosowania).isEnabled());
	}

	@Test
	public void zgloszenieGlosu() {
		EkranGlowny e = obecny(4, "4444");
		klik(e, R.id.przycisk_zgloszenia);
		assertEquals("Wpisano Twój głos na listę zgłoszeń", toast());
	}

	@Test
	public void zakonczenieKasujeObecnosc() throws Exception {
		EkranGlowny e = obecny(4, "4444");
		klik(e, R.id.zakonczenie);
		assertTrue(e.isFinishing());
		// Asks the server directly, with the same parser and the screen's url_odczyt_aktual,
		// whether device "4" is still present after ending.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("adresMac", "4"));
		JSONObject json = new JSONParser().makeHttpRequest(e.url_odczyt_aktual, "POST", params);
		assertEquals(0, json.getInt("obecny"));
	}
}
