/*
 * Tests the trial screen and JSONParser against throwaway JDK HttpServer instances that log every
 * request and return a fixed body. The trial vote button must POST to the configured folder. Its
 * progress bar is visible after 3 Pobierz clicks and gone after 16.
 */
package com.example.glosik;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ekran próbny oraz zapytania JSONParser, na których opierają się wszystkie ekrany. */
@RunWith(RobolectricTestRunner.class)
public class ProbaTest extends PodstawaTestu {

	final List<String> zapytania = new ArrayList<>();

	/** Serwer zapisujący zapytania; odpowiada podanym tekstem. */
	HttpServer podsluch(String odpowiedz) throws Exception {
		// Port 0 lets the system pick a free port; getAddress().getPort() gives the real one.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", h -> {
			// Each request is logged as "METHOD path query body". getRawQuery gives null without a
			// query string, so a POST logs the word "null".
			zapytania.add(h.getRequestMethod() + " " + h.getRequestURI().getRawPath() + " " + h.getRequestURI().getRawQuery()
					+ " " + new String(h.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] b = odpowiedz.getBytes(StandardCharsets.UTF_8);
			h.sendResponseHeaders(200, b.length);
			h.getResponseBody().write(b);
			h.close();
		});
		s.start();
		return s;
	}

	@Test
	public void probaWysylaDoSerweraZUstawien() throws Exception {
		HttpServer s = podsluch("{}");
		prefs.edit().putString("adresIP", "127.0.0.1:" + s.getAddress().getPort()).commit();
		klik(otworz(EkranGlowny.class), R.id.button_opcjeCB);
		Proba p = uruchomiony(Proba.class);
		klik(p, R.id.proba_za);
		s.stop(0);
		// The settings folder "glosik" becomes the path prefix, and the body carries the single
		// pair rodzaj=15.
		assertEquals(Arrays.asList("POST /glosik/wpis_glosu.php null rodzaj=15"), zapytania);

		ProgressBar pasek = (ProgressBar) p.findViewById(R.id.firstBar);
		for (int i = 0; i < 3; i++) klik(p, "Pobierz");
		assertEquals(View.VISIBLE, pasek.getVisibility());
		assertEquals("20/150", pasek.getProgress() + "/" + pasek.getMax());
		for (int i = 0; i < 13; i++) klik(p, "Pobierz");
		assertEquals(View.GONE, pasek.getVisibility());
	}

	@Test
	public void jsonParserKodujeIZwracaPustyObiektPrzyBledzie() throws Exception {
		HttpServer s = podsluch("{\"sukces\":1}");
		String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/glosik/x.php";
		List<org.apache.http.NameValuePair> params = Arrays.asList(
				new org.apache.http.message.BasicNameValuePair("imie", "Zając Ł"),
				new org.apache.http.message.BasicNameValuePair("a", "1&b=2"));
		JSONParser parser = new JSONParser();
		assertEquals(1, parser.makeHttpRequest(url, "GET", params).getInt("sukces"));
		assertEquals(1, parser.makeHttpRequest(url, "POST", params).getInt("sukces"));
		s.stop(0);
		// GET sends the encoded pairs in the query with an empty body (hence the trailing space),
		// while POST sends the same text as the body. A space becomes '+', and non-ASCII letters
		// become UTF-8 percent escapes.
		assertEquals(Arrays.asList("GET /glosik/x.php imie=Zaj%C4%85c+%C5%81&a=1%26b%3D2 ",
				"POST /glosik/x.php null imie=Zaj%C4%85c+%C5%81&a=1%26b%3D2"), zapytania);

		// The server is stopped, so the connection fails and the parser returns an empty object;
		// an HTML reply fails JSON parsing with the same result.
		assertEquals(0, parser.makeHttpRequest(url, "GET", params).length());
		s = podsluch("<html>błąd</html>");
		JSONObject zle = parser.makeHttpRequest("http://127.0.0.1:" + s.getAddress().getPort() + "/x.php", "GET", params);
		s.stop(0);
		assertEquals(0, zle.length());
	}
}
