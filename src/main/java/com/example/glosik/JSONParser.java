/*
 * Builds a form-encoded query from name/value pairs and sends it over HttpURLConnection to the
 * given URL. It then parses the whole reply body as one JSON object. I/O and JSON failures come
 * back as an empty object, not as an exception.
 */
package com.example.glosik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Wysyła zapytanie do skryptu serwera: parametry zakodowane jak formularz (UTF-8),
	 * dla "GET" dopisane po "?", dla "POST" w treści. Odpowiedź czytana jako JSONObject;
	 * przy błędzie połączenia lub odpowiedzi, która nie jest obiektem JSON - pusty JSONObject.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder zapytanie = new StringBuilder();
			for (NameValuePair p : params) {
				// Pairs are joined with '&', and each name and value is encoded on its own. A
				// value "1&b=2" is sent as "1%26b%3D2", so it cannot split into extra pairs.
				if (zapytanie.length() > 0) zapytanie.append('&');
				zapytanie.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			HttpURLConnection polaczenie;
			// Only the exact string "POST" sends a body; any other method, including "post", takes
			// the query-string path.
			if (method.equals("POST")) {
				polaczenie = (HttpURLConnection) new URL(url).openConnection();
				polaczenie.setRequestMethod("POST");
				polaczenie.setDoOutput(true);
				polaczenie.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = polaczenie.getOutputStream();
				os.write(zapytanie.toString().getBytes("UTF-8"));
				os.close();
			} else {
				// An empty parameter list leaves the URL without a trailing '?'.
				if (zapytanie.length() > 0) url = url + "?" + zapytanie;
				polaczenie = (HttpURLConnection) new URL(url).openConnection();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(polaczenie.getInputStream(), "UTF-8"));
			StringBuilder odpowiedz = new StringBuilder();
			String linia;
			while ((linia = reader.readLine()) != null) odpowiedz.append(linia).append('\n');
			reader.close();
			polaczenie.disconnect();
			return new JSONObject(odpowiedz.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
