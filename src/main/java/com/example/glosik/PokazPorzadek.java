/*
 * Shows a session's agenda. onCreate builds the URL from shared preferences, wires the pinch-zoom
 * detector and starts OdczytajPorzadekObrad. That task fetches the session name, date and items
 * into ListaPorzadku as one map per row, then on the UI thread sets the heading and binds the list
 * through SpecjalnyAdapterKolor. All touches go to the scale detector, whose listener zooms the
 * whole layout.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PokazPorzadek extends Activity {

	// Progress Dialog
	private ProgressDialog pDialog;

	AlertDialog alertDialog;

	// JSON parser class
	JSONParser jsonParser = new JSONParser();

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;

	// url do odczytu porządku obrad
	String url_odczyt_porzadku;
	
	// porzadek JSONArray
	JSONArray pozycje = null;

	// Hashmap for ListView
	ArrayList<HashMap<String, String>> ListaPorzadku;

	// Liczba wpisow
	int liczba_wpisow = 0;

	/**
	 * Closes this screen and returns to the one below it.
	 */
	public void MenuKlik(View v) {
		finish();
	}

	// Ustawianie sciezki dostepu
	private String Ustaw_sciezke(String stara) {
		// adres url do WebApp
		String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa = "http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa+stara;
	}

	// ZMIANA ROZMIARÓW OBRAZU
	private ScaleGestureDetector mScaleGestureDetector;
	private float mScaleFactor = 1.0f;
	private LinearLayout linlay;
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
	// Every touch reaching the activity goes to the detector and is reported as handled.
	mScaleGestureDetector.onTouchEvent(motionEvent);
	return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pokaz_porzadek);

		sharedPreferences = getSharedPreferences("com.example.glosik",Context.MODE_PRIVATE);
		edytor = sharedPreferences.edit();

		// Ustawienie folderu
		url_odczyt_porzadku = Ustaw_sciezke("odczyt_porzadku.php");

		// Hashmap for ListView
		ListaPorzadku = new ArrayList<HashMap<String, String>>();

		list = (ListView) findViewById(R.id.listaPozycjiPorzadku);
		linlay = (LinearLayout) findViewById(R.id.linear);
		nazwasesji = (TextView) findViewById(R.id.nazwa_sesji);
		
		// Pinch gestures arrive at ScaleListener, which scales linlay.
		mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
		
		// Loading pozycje in Background Thread
		new OdczytajPorzadekObrad().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pDialog.dismiss();
	}
	
	// Zmiana rozmiarów
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
			mScaleFactor *= scaleGestureDetector.getScaleFactor();
			// The factor multiplies across gestures and is clamped to 0.1..10; e.g. 8.0 times 1.5
			// gives 12, stored as 10.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
			linlay.setScaleX(mScaleFactor);
			linlay.setScaleY(mScaleFactor);
			return true;
		}
		}
	
	ListView list;
	TextView nazwasesji;

	/**
	 * Session name and date for the heading; set only when sukces is 1, and otherwise concatenated
	 * as "null".
	 */
	String nazwa,data;
	
	/**
	 * Background Async Task to Load all pozycje by making HTTP Request
	 * */
	class OdczytajPorzadekObrad extends AsyncTask<String, String, String> {
		int sukces;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PokazPorzadek.this);
			pDialog.setMessage("Odczyt porządku obrad ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * getting the agenda from url
		 * */
		protected String doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cos", "cos"));

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(url_odczyt_porzadku, "GET", params);

			try {
				sukces = json.getInt("sukces");

				if (sukces == 1) {
					
					// Fills the outer fields; the local data declared below shadows the field only
					// inside the loop.
					nazwa = json.getString("nazwa");
					data = json.getString("data");

					// Pobieranie listy
					pozycje = json.getJSONArray("pozycje");
					
					liczba_wpisow = pozycje.length();

					// looping through All pozycje
					for (int i = 0; i < liczba_wpisow; i++) {
						
						JSONObject c = pozycje.getJSONObject(i);

						// Storing each json item in variable
						String idp = c.getString("idp");
						String tekst = c.getString("tekst");
						String data = c.getString("data");
						String rozpoczecie = c.getString("rozpoczecie");
						String zakonczenie = c.getString("zakonczenie");
						String lstatus = c.getString("lstatus");
						String status = c.getString("status");

						// WSTAWIENIE " ", ZAMIAST "null"
						if (data.equals("null")) {
							data = " ";
						}
						if (rozpoczecie.equals("null")) {
							rozpoczecie = " ";
						}
						if (zakonczenie.equals("null")) {
							zakonczenie = " ";
						}
						if (status.equals("null")) {
							status = " ";
						}

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("idp", idp);
						map.put("tekst", tekst);
						map.put("data", data);
						map.put("rozpoczecie", rozpoczecie);
						map.put("zakonczenie", zakonczenie);
						map.put("lstatus", lstatus);
						map.put("status", status);

						// adding HashList to ArrayList
						ListaPorzadku.add(map);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after getting the agenda
			pDialog.dismiss();
			nazwasesji.setText(nazwa+", "+data);
			if (sukces == 1) {
				// onPostExecute already runs on the UI thread, so the Runnable runs at once.
				runOnUiThread(new Runnable() {
					public void run() {
						// updating listview
						ListAdapter adapter = new SpecjalnyAdapterKolor(
								PokazPorzadek.this,
								ListaPorzadku,
								R.layout.list_porzadek,
								new String[] { "idp", "tekst", "status", "rozpoczecie", "zakonczenie" },
								new int[] { R.id.poLP, R.id.poPozycja, R.id.poStatus, R.id.poRozpoczecie, R.id.poZakonczenie });
						list.setAdapter(adapter);
					}
				});
				
			}  
		}
	}

}
