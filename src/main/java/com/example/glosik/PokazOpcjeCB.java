/*
 * Runs the checkbox (multiple-choice) voting screen. onCreate reads the vote's settings from the
 * "com.example.glosik" shared preferences, fills the heading texts, builds both server URLs and
 * then starts OdczytajOpcjeCB. That task fetches the options into the parallel arrays tteksty,
 * tnumery and wyniki and adds one CheckBox per option, whose listener keeps wyniki in step and
 * enforces the "ile_glosow" limit. The submit button ZatwierdzWynikCB (asking for confirmation
 * when nothing is ticked) starts WykonajWpisCB, which posts the ticked option ids, shows the
 * outcome and closes the activity.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PokazOpcjeCB extends Activity {

	private ProgressDialog pDialog;
	AlertDialog alertDialog;

	JSONParser jsonParser = new JSONParser();
	JSONParser jsonParser1 = new JSONParser();
	String url_odczyt_opcji;
	String url_wpis_glosu_CB;

	JSONArray opcje = null;

	String macadres;
	TextView txtTekst;
	TextView txtGlosowanie;
	TextView txtWiekszosc;

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	int numerID;

	/**
	 * Number of options received; it stays 0 until the read succeeds, so ObliczSume returns 0 and
	 * nothing is sent as CB entries before then.
	 */
	int liczba_CB = 0;
	int rodzajEkranu;

	int rodzaj;
	int wiekszosc;
	/**
	 * tnumery, tteksty and wyniki are parallel arrays indexed 0..liczba_CB-1; wyniki holds 1 for a
	 * ticked option and 0 otherwise.
	 */
	int[] tnumery;
	String[] tteksty;

	String s;
	int glosowanie;
	int[] wyniki;
	/**
	 * Array index of the checkbox that fired last; the CheckBox id minus one.
	 */
	int wybor;
	/**
	 * Maximum number of options that may be ticked, from "ile_glosow"; with the default 0 every
	 * tick goes over the limit and is undone.
	 */
	int maksi;
	LinearLayout LL;

	/**
	 * Counts the ticked options, since each wyniki entry is 0 or 1; e.g. wyniki {1,0,1} gives 2.
	 */
	public int ObliczSume(){
		int suma = 0;
		for (int i=0; i < liczba_CB; i++) {
			suma = suma + wyniki[i];
		}
		return suma;
	}

	// Buton Zatwierdzenia
	public void ZatwierdzWynikCB(View v) {
		// A zero sum is an abstention, so the user confirms first; "NIE" only closes the dialog
		// and sends nothing.
		if (ObliczSume() == 0) {
			// Brak wybranych opcji - potwierdzenie wstrzymania się od głosu
			alertDialog = new AlertDialog.Builder(PokazOpcjeCB.this)
					.setTitle("Potwierdzenie głosowania")
					.setMessage("Czy potwierdzasz wstrzymanie się od głosu?")
					.setPositiveButton("TAK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new WykonajWpisCB().execute();
								}
							})
					.setNegativeButton("NIE",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							})
					.create();
			alertDialog.show();
		} else {
			new WykonajWpisCB().execute();
		}
	}

	private String Ustaw_sciezke(String stara) {
		// adres url do WebApp
		String usta = sharedPreferences.getString("adresIP","0.0.0.0");
		String nowa = "http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa+stara;
	}

	// Odczyt adresu MAC
	public static String getMacAddr() {
		// Looks only at the interface named "wlan0", ignoring case. It returns "" if none is
		// found, if it has no hardware address, or if listing the interfaces throws.
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Bytes become unpadded lowercase hex joined by colons, so a byte of 10 gives
					// "a" rather than "0a"; the trailing colon is dropped below.
					res1.append(Integer.toHexString(b & 0xFF) + ":");
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pokaz_opcje_cb);

		LL = (LinearLayout) findViewById(R.id.LiLaCB);
		
		txtGlosowanie = (TextView) findViewById(R.id.textGlosowanieCB);
		// Keeps only the screen-size bits of the layout; onPostExecute uses them to choose the
		// checkbox text size.
		rodzajEkranu = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		txtTekst = (TextView) findViewById(R.id.textTekstCB);

		// sharedPreferences
		sharedPreferences = getSharedPreferences(
				"com.example.glosik", Context.MODE_PRIVATE);
		edytor = sharedPreferences.edit();
		
		maksi = sharedPreferences.getInt("ile_glosow", 0);
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.getConnectionInfo();

		numerID = sharedPreferences.getInt("ID", 0);
		// The stored ID (default 0) as decimal text; this is the value posted under "adresMac".
		macadres = Integer.toString(numerID);

		url_odczyt_opcji = Ustaw_sciezke("odczyt_opcji.php");
		url_wpis_glosu_CB = Ustaw_sciezke("wpis_glosu_CB.php");

		String napis = "";
		rodzaj = sharedPreferences.getInt("ro_glos",0);
		wiekszosc = sharedPreferences.getInt("ro_wiek",0);
		
		// 1 gives the open-vote prefix and 2 the secret-vote prefix; any other value leaves the
		// heading as just the vote number.
		if (rodzaj == 1)
			napis = "Głosowanie jawne nr ";
		if (rodzaj == 2){
			napis = "Głosowanie tajne nr ";
		}
		
		napis = napis + sharedPreferences.getString("nr_glos", "");

		txtGlosowanie.setText(napis);
		
		txtTekst.setText(sharedPreferences.getString("tekst", ""));
		glosowanie = sharedPreferences.getInt("glosowanie", 0);

		txtWiekszosc = (TextView) findViewById(R.id.textGlosWiekszosc);
		// Codes 1 to 4 select the majority label; any other code leaves s unset.
		if (wiekszosc == 1)
			s = "większość bezwzględna";
		if (wiekszosc == 2)
			s = "większość względna";
		if (wiekszosc == 3)
			s = "większość kwalifikowana";
		if (wiekszosc == 4)
			s = "większość zwykła";
		txtWiekszosc.setText(s);

		// Started last because the task reads glosowanie and url_odczyt_opcji, which are set
		// above.
		new OdczytajOpcjeCB().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pDialog.dismiss();
	}

	/**
	 * Posts the vote. sukces, czy_glosowal and status start at 0, so a response that cannot be
	 * read produces no success message.
	 */
	class WykonajWpisCB extends AsyncTask<String, String, String> {
		int zm = 0;
		int sukces;
		int czy_glosowal;
		int status;
		/**
		 * Numbers the ticked options consecutively, so the posted keys have no gaps whichever
		 * options are ticked.
		 */
		int licznik=0;
		String napis;
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PokazOpcjeCB.this);
			pDialog.setMessage("Zapisywanie głosów ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("adresMac", macadres));
			params.add(new BasicNameValuePair("glosowanie", Integer.toString(glosowanie)));
			params.add(new BasicNameValuePair("liczba", Integer.toString(ObliczSume())));

			// Wybrane opcje wysyłane jako CB1, CB2, ...
			for (int i=1; i<=liczba_CB; i++){
				if (wyniki[i-1]==1){
					licznik++;
					napis="CB"+Integer.toString(licznik);
					params.add(new BasicNameValuePair(napis,Integer.toString(tnumery[i-1])));
				}
			}
			JSONObject json = jsonParser.makeHttpRequest(url_wpis_glosu_CB,
					"POST", params);

			try {

				// A missing key throws at that point: fields read before it keep their values and
				// the rest stay 0.
				this.sukces = json.getInt("sukces");
				czy_glosowal = json.getInt("czy_glosowal");
				status = json.getInt("status");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after saving the vote
			pDialog.dismiss();

			// On failure both rejection messages, one of them or neither may appear, depending on
			// czy_glosowal and status.
			if (sukces == 1) {
				if (ObliczSume() == 0) {
					Toast.makeText(getApplicationContext(),
							"Wstrzymano się od głosu", Toast.LENGTH_LONG).show();
				}else
					Toast.makeText(getApplicationContext(),"Liczba wybranych opcji: "+Integer.toString(ObliczSume()),Toast.LENGTH_LONG).show();

			} else {
				if (czy_glosowal == 1) {
					Toast.makeText(getApplicationContext(),
							"Próba powtórnego głosowania została odrzucona",
							Toast.LENGTH_LONG).show();
				}
				if (status == 2) {
					Toast.makeText(getApplicationContext(),
							"Rejestracja głosu nie jest możliwa - głosowanie zakończono",
							Toast.LENGTH_LONG).show();
				}
			}
			
			// Closes the screen whatever the outcome, so a refused vote cannot be retried from
			// here.
			finish();
		}
	}

	class OdczytajOpcjeCB extends AsyncTask<String, String, String> {
		int sukces;
		int czy_glosowal;
		int status;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PokazOpcjeCB.this);
			pDialog.setMessage("Odczyt listy ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * getting the voting options from url
		 * */
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("glosowanie", Integer.toString(glosowanie)));
			JSONObject json = jsonParser.makeHttpRequest(url_odczyt_opcji, "GET",
					params);
			try {

				// The arrays are only created when sukces is 1; otherwise liczba_CB stays 0 and no
				// checkboxes are added.
				sukces = json.getInt("sukces");
				if (sukces == 1) {
					opcje = json.getJSONArray("opcje");
					liczba_CB = opcje.length();

					tteksty = new String[liczba_CB];
					tnumery = new int[liczba_CB];
					
					wyniki = new int[liczba_CB];
					for (int i = 0; i < liczba_CB; i++) {
						JSONObject c = opcje.getJSONObject(i);

						tteksty[i] = c.getString("tekst");
						// The server id of the option; this is what WykonajWpisCB posts, not the
						// position.
						tnumery[i] = c.getInt("id");
						
						wyniki[i] = 0;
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
			// dismiss the dialog after getting the options
			pDialog.dismiss();

			if (sukces == 1) {
				for (int i = 1; i <= liczba_CB; i++) {
					CheckBox chb = new CheckBox(PokazOpcjeCB.this); 
					// Ids are 1-based, so the listener subtracts 1 to reach the array index.
					chb.setId(i);

					// Wypełnianie list tekstem i przypisanie id
					chb.setText(tteksty[i - 1]);
					chb.setButtonDrawable(R.drawable.checkdraw);
					
					// ADAPTACJA ROZMIARU CZCIONKI
					if (rodzajEkranu == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						chb.setTextSize(16);
						chb.setPadding(30, 10, 0, 10);
					}
					if (rodzajEkranu > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						chb.setTextSize(28);
						chb.setPadding(30, 5, 0, 5);
					}
					
					chb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							wybor = buttonView.getId() - 1;
							// Flips the stored state instead of reading isChecked, so wyniki must
							// stay in step with every checked-state change.
							if (wyniki[wybor] == 0) {
								wyniki[wybor] = 1;
							} else {
								wyniki[wybor] = 0;
							}
							// Przekroczony limit głosów - cofnięcie zaznaczenia
							if (ObliczSume()>maksi){
								if (buttonView.isChecked()){
									buttonView.setChecked(false);
								}
								wyniki[wybor] = 0;
								Toast.makeText(getApplicationContext(),"Wykorzystano już limit głosów",Toast.LENGTH_SHORT).show();
								
							}
						}
						
					});
					// Dodanie pola wyboru do układu
					LL.addView(chb);

				}

			}
		}
	}
}
