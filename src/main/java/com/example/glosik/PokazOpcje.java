/*
 * Shows a vote with an option list fetched from the server as radio buttons and records the chosen
 * option. onCreate reads the same preferences as the yes/no screen, builds two endpoint URLs and
 * starts OdczytajOpcjeRB. That task GETs the options into the parallel arrays tteksty and tnumery,
 * then adds one radio button per option; a click sets wybor to the option's zero-based index.
 * ZatwierdzWynikRB starts WykonajWpisRB, which POSTs the chosen option id, or "0" for abstain,
 * shows a toast and closes the activity. The tasks, listeners and submit handler share wybor, the
 * arrays and pDialog.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PokazOpcje extends Activity {

	String macadres;
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	String url_wpis_glosu_RB, url_odczyt_opcji;

	/**
	 * Raw option array from the last successful fetch.
	 */
	JSONArray opcje = null;
	
	/**
	 * rodzajEkranu is the screen size bucket, used to size the option text.
	 */
	int rodzaj, czcionka, rodzajEkranu;
	TextView txtGlosowanie;
	TextView txtTekst;
	RadioGroup rgp;
	TextView txtWiekszosc;
	int wiekszosc;
	AlertDialog alertDialog;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	/**
	 * Number of options received, and the length of both arrays.
	 */
	int liczba_RB = 0;
	/**
	 * -1 means no option picked (abstain); otherwise a zero-based index into tteksty and tnumery.
	 */
	int wybor = -1;
	String s;
	int numerID;
	int glosowanie;
	/**
	 * tnumery[i] is the server id and tteksty[i] the label of the same option i.
	 */
	int[] tnumery;
	String[] tteksty;
	
	public void ZatwierdzWynikRB(View v){
		if (wybor == -1) // nie wybrano zadnego RB - wybór oznacza wstrzymanie
		{
			alertDialog = new AlertDialog.Builder(PokazOpcje.this)
			.setTitle("Potwierdzenie głosowania")
			.setMessage("Czy potwierdzasz wstrzymanie się od głosu?")
	        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	        		new WykonajWpisRB().execute();
	            }
	        })
	        .setNegativeButton("NIE", new DialogInterface.OnClickListener() {
	            // Answering NIE only closes the dialog; wybor stays -1 and nothing is sent.
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .create();
			alertDialog.show();
		}
		else
		{
    		// With an option picked, the vote is sent at once without confirmation.
    		new WykonajWpisRB().execute();
		}
	}
	
	
	private String Ustaw_sciezke(String stara)
	{
		String usta, nowa; 
		usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		nowa = "http://" + usta + "/" + sharedPreferences.getString("folder", "glosik") + "/";
		return nowa + stara;
	}
	public static String getMacAddr() {
	    try {
	    	List<NetworkInterface> all = java.util.Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface nif : all) {
	            if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

	            byte[] macBytes = nif.getHardwareAddress();
	            if (macBytes == null) {
	                return "";
	            }

	            StringBuilder res1 = new StringBuilder();
	            for (byte b : macBytes) {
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

	        setContentView(R.layout.pokaz_opcje);

	        txtGlosowanie = (TextView)findViewById(R.id.textGlosowanieRB);
	        czcionka = txtGlosowanie.getTop();
	        // The mask keeps only the size bits; SMALL < NORMAL < LARGE < XLARGE, so a later ">
	        // NORMAL" test covers large and xlarge screens.
	        rodzajEkranu = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

	        txtTekst = (TextView)findViewById(R.id.textTekstRB);
	        rgp=(RadioGroup)findViewById(R.id.radiogroup);
	        
	    	sharedPreferences = this.getSharedPreferences("com.example.glosik",Context.MODE_PRIVATE);
			edytor = sharedPreferences.edit();
			
	        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        manager.getConnectionInfo();
	        numerID = sharedPreferences.getInt("ID", 0);
	        macadres = Integer.toString(numerID);
			url_odczyt_opcji = Ustaw_sciezke("odczyt_opcji.php");
			url_wpis_glosu_RB = Ustaw_sciezke("wpis_glosu_RB.php");
			
			String napis="";
	        rodzaj = sharedPreferences.getInt("ro_glos", 0);
	        wiekszosc = sharedPreferences.getInt("ro_wiek", 0);
	        if (rodzaj == 1) napis = "Głosowanie jawne nr ";
	        if (rodzaj == 2) napis = "Głosowanie tajne nr ";
	        napis = napis + sharedPreferences.getString("nr_glos", "");
	        txtGlosowanie.setText(napis);
	        txtTekst.setText(sharedPreferences.getString("tekst", ""));
	        glosowanie = sharedPreferences.getInt("glosowanie", 0);
	        
			txtWiekszosc= (TextView)findViewById(R.id.textGlosWiekszosc);
	        if (wiekszosc == 1) s = "większość bezwzględna";
	        if (wiekszosc == 2) s = "większość względna";
	        if (wiekszosc == 3) s = "większość kwalifikowana";
	        if (wiekszosc == 4) s = "większość zwykła";
	        txtWiekszosc.setText(s);
	        
	        // Started last because its request uses glosowanie, read just above.
	        new OdczytajOpcjeRB().execute();
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pDialog is already set here because execute() runs onPreExecute on the calling UI thread
		// before onCreate returns.
		pDialog.dismiss();
	}

	 
	 
	 class WykonajWpisRB extends AsyncTask<String, String, String> {
		 
		 int sukces, czy_glosowal, status;
		 
		      @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            pDialog = new ProgressDialog(PokazOpcje.this);
		            pDialog.setMessage("Zapisywanie głosu ...");
		            pDialog.setIndeterminate(false);
		            pDialog.setCancelable(true);
		            pDialog.show();
		        }

		        
		        @Override
		     protected String doInBackground(String... args) {
		            List<NameValuePair> params = new ArrayList<NameValuePair>();
		            // wybor -1 sends option "0"; otherwise the server id, so wybor 2 sends
		            // tnumery[2].
		            if (wybor == -1)
		            	params.add(new BasicNameValuePair("opcja", "0"));//wstrzymano się od głosowania
		            else
		            	params.add(new BasicNameValuePair("opcja", Integer.toString(tnumery[wybor])));
		            params.add(new BasicNameValuePair("adresMac", macadres));
		            params.add(new BasicNameValuePair("glosowanie", Integer.toString(glosowanie)));
		            JSONObject json = jsonParser.makeHttpRequest(url_wpis_glosu_RB, "POST", params);         
			        try {
			        	sukces = json.getInt("sukces");
			        	czy_glosowal = json.getInt("czy_glosowal");
			        	status = json.getInt("status");
			         } catch (JSONException e) {
			            e.printStackTrace();
			         }
		            return null;
		    }
		  
		        protected void onPostExecute(String file_url) {

		            pDialog.dismiss();          
		        	
		            if (sukces == 1) {
		            	// tteksty[wybor] is the label of the same option whose id was sent.
		            	if (wybor >= 0)Toast.makeText(getApplicationContext(),"Wybrano: " + tteksty[wybor], Toast.LENGTH_LONG).show();
		            		else Toast.makeText(getApplicationContext(),"Wstrzymano się od głosu", Toast.LENGTH_LONG).show();
		            }
		            else{
			            if (czy_glosowal == 1) Toast.makeText(getApplicationContext(),"Próba powtórnego głosowania została odrzucona", Toast.LENGTH_LONG).show();
			            if (status == 2) Toast.makeText(getApplicationContext(),"Rejestracja głosu nie jest możliwa - głosowanie zakończono", Toast.LENGTH_LONG).show();
		            }
		            // Closes the screen after any reply, successful or not.
		            finish();
		        }
		    }

	 
	 class OdczytajOpcjeRB extends AsyncTask<String, String, String> {
		 
		 int sukces, czy_glosowal, status;
		 
		      @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            pDialog = new ProgressDialog(PokazOpcje.this);
		            pDialog.setMessage("Odczyt listy ...");
		            pDialog.setIndeterminate(false);
		            pDialog.setCancelable(true);
		            pDialog.show();
		        }

		        
		    @Override
		     protected String doInBackground(String... args) {
		            List<NameValuePair> params = new ArrayList<NameValuePair>();
		            params.add(new BasicNameValuePair("glosowanie", Integer.toString(glosowanie)));
		            // GETs the option list for vote number glosowanie.
		            JSONObject json = jsonParser.makeHttpRequest(url_odczyt_opcji, "GET", params);         
			        try {
			        	sukces = json.getInt("sukces");
			        	// The arrays are rebuilt only on sukces 1; otherwise liczba_RB and the
			        	// arrays keep their earlier values.
			        	if (sukces == 1){
				        	opcje = json.getJSONArray("opcje");
				        	
				        	// Both arrays are sized to the reply, so indexes 0..liczba_RB-1 are
				        	// valid in each.
				        	liczba_RB = opcje.length();
				        	tteksty = new String[liczba_RB];
				        	tnumery = new int[liczba_RB];
	
				        	for(int i = 0; i < liczba_RB; i++)
				        	{	
				               JSONObject c = opcje.getJSONObject(i);
				               tteksty[i] = c.getString("tekst");
				               tnumery[i] = c.getInt("id");
				            }
			        	}
			         	
			         } catch (JSONException e) {
			            e.printStackTrace();
			         }
		            return null;
		    }
		  
		        protected void onPostExecute(String file_url) {

		            pDialog.dismiss();          
		        	
		            if (sukces == 1) {
						 // A fresh vertical group holds the options and is nested inside the
						 // layout's radiogroup.
						 RadioGroup ll = new RadioGroup(PokazOpcje.this);
						 ll.setOrientation(RadioGroup.VERTICAL);
						 // Resets the selection, since the new buttons start unchecked.
						 wybor = -1;
						 for(int i = 1; i <= liczba_RB ; i++)
						 {
							 RadioButton rdbtn = new RadioButton(PokazOpcje.this);
							 // Button i carries id i (1-based); the click listener subtracts 1, so
							 // id 3 maps to wybor 2 and option tnumery[2].
							 rdbtn.setId(i);
							 rdbtn.setButtonDrawable(R.drawable.radiodraw);
							 rdbtn.setText(tteksty[i-1]);
							 // Normal screens get 16sp text, larger screens 28sp; small screens
							 // keep the default size and padding.
							 if (rodzajEkranu == Configuration.SCREENLAYOUT_SIZE_NORMAL){
								 rdbtn.setTextSize(16);
								 rdbtn.setPadding(30, 10, 0, 10);
							 }
							 if (rodzajEkranu > Configuration.SCREENLAYOUT_SIZE_NORMAL){
								 rdbtn.setTextSize(28);
								 rdbtn.setPadding(30, 5, 0, 5);
							 }
							 rdbtn.setOnClickListener(new View.OnClickListener() {
							    public void onClick(View view) {
							    	((RadioGroup)view.getParent()).check(view.getId());
									wybor = view.getId() - 1;
							    	}
							    });
							 ll.addView(rdbtn);
						 }
						 // Attaching the group to the layout's radiogroup makes the options
						 // visible.
						 rgp.addView(ll);
		            }
		        }
		    }
	
}
