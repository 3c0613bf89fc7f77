/*
 * Shows one vote whose details were stored in shared preferences "com.example.glosik" and records
 * a ZA, PRZECIW or abstain vote on the server. onCreate reads the server address, ID, vote number,
 * kind and majority type from preferences, fills the text views and builds the endpoint URL. Each
 * vote handler asks for confirmation and, on TAK, sets jak_glosuje and starts WykonajWpis. That
 * task POSTs the vote, shows a toast chosen from the JSON reply, then closes the activity. The
 * handlers and the task share jak_glosuje and pDialog.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EkranGlosowania extends Activity {

	String macadres;
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	String url_wpis_glosu;
	/**
	 * Vote code set by the confirmation dialog before the task starts: "1" ZA, "2" PRZECIW, "0"
	 * abstain; onPostExecute compares it again to pick the toast.
	 */
	String jak_glosuje="";
	/**
	 * Kind of vote from "ro_glos": 1 gives the "jawne" heading, 2 the "tajne" heading.
	 */
	int rodzaj;
	private static final String TAG_KOMUNIKAT = "komunikat";
	private static final String TAG_SUKCES = "sukces";
	private static final String TAG_RODZAJ = "rodzaj";
	
	TextView txtGlosowanie;
	TextView txtTekst;
	TextView txtWiekszosc;
	Button btnZa, btnPrzeciw, btnWstrzymany;
	AlertDialog alertDialog;
	
	/**
	 * Majority type from "ro_wiek", 1 to 4, mapped to a label in onCreate; any other value leaves
	 * s null.
	 */
	int wiekszosc;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	String s;
	int numerID;
	/**
	 * Vote number from preferences; the default 0, used when the key is absent, makes all three
	 * vote handlers do nothing.
	 */
	int glosowanie;
	
	public void ZaKlik(View v){
		// With no stored vote number (glosowanie 0 or less), the tap is ignored and no dialog
		// appears.
		if (glosowanie > 0)
		{
			// Only this dialog is non-cancelable, so the back key cannot close it without an
			// answer; the other two use the builder's default.
			alertDialog = new AlertDialog.Builder(EkranGlosowania.this)
			.setCancelable(false)
			.setTitle("Potwierdzenie głosowania")
			.setMessage("Czy potwierdzasz głosowanie ZA?")
	        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                // Assigned before execute so doInBackground sends this code and onPostExecute
	                // reports the same choice.
	                jak_glosuje = "1";
	        		new WykonajWpis().execute();
	            }
	        })
	        .setNegativeButton("NIE", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	Toast.makeText(getApplicationContext(),"Nic nie wybrano", Toast.LENGTH_LONG).show();
	            }
	        })
	        .create();
			alertDialog.show();
		}
	}
	
	public void PrzeciwKlik(View v){
		if (glosowanie > 0)
		{		
			alertDialog = new AlertDialog.Builder(EkranGlosowania.this)
			.setTitle("Potwierdzenie głosowania")
			.setMessage("Czy potwierdzasz głosowanie PRZECIW?")
	        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                jak_glosuje = "2";
	        		new WykonajWpis().execute();
	            }
	        })
	        .setNegativeButton("NIE", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	Toast.makeText(getApplicationContext(),"Nic nie wybrano", Toast.LENGTH_LONG).show();
	            }
	        })
	        .create();
			alertDialog.show();
		}
	}
	
	public void WstrzymanyKlik(View v){
		if (glosowanie > 0)
		{
			alertDialog = new AlertDialog.Builder(EkranGlosowania.this)
			.setTitle("Potwierdzenie głosowania")
			.setMessage("Czy potwierdzasz wstrzymanie się od głosu?")
	        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                jak_glosuje = "0";
	        		new WykonajWpis().execute();
	            }
	        })
	        .setNegativeButton("NIE", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	Toast.makeText(getApplicationContext(),"Nic nie wybrano", Toast.LENGTH_LONG).show();
	            }
	        })
	        .create();
			alertDialog.show();
		}
	}
	
	public void ZakonczenieKlik(View v){
        finish();
	}
	
	private String Ustaw_sciezke(String stara)
	{
		String usta, nowa; 
		usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		nowa = "http://" + usta + "/" + sharedPreferences.getString("folder", "glosik") + "/";
		return nowa + stara;
	}
	
	/**
	 * Looks for the interface named wlan0 (case-insensitive) and formats its hardware address as
	 * lowercase hex bytes joined by colons. It returns "" when no such interface exists, when it
	 * has no address, or when any exception occurs.
	 */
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
	                // Masking with 0xFF turns a negative byte into 0..255, so -1 prints "ff"
	                // instead of a sign-extended value; bytes below 16 get a single digit, so 0x0A
	                // prints "a".
	                res1.append(Integer.toHexString(b & 0xFF) + ":");
	            }                

	            // Removes the trailing colon; an empty address leaves the builder empty and
	            // returns "".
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
	        
	        setContentView(R.layout.ekran_glosowania);

	        txtGlosowanie = (TextView)findViewById(R.id.textGlosowanie);
	        txtTekst = (TextView)findViewById(R.id.textTekst);
	        
	    	btnZa = (Button) findViewById(R.id.przycisk_za);
	    	btnPrzeciw = (Button) findViewById(R.id.przycisk_przeciw);
	    	btnWstrzymany = (Button) findViewById(R.id.przycisk_wstrzymany);
			
	    	sharedPreferences = this.getSharedPreferences("com.example.glosik",Context.MODE_PRIVATE);
			edytor = sharedPreferences.edit();
	        
	        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        manager.getConnectionInfo();
	        numerID = sharedPreferences.getInt("ID", 0);
	        // The stored numeric ID as text ("0" when absent); it is sent to the server under the
	        // key adresMac.
	        macadres = Integer.toString(numerID);
			url_wpis_glosu = Ustaw_sciezke("wpis_glosu.php");
			
			String napis="";
	        rodzaj = sharedPreferences.getInt("ro_glos", 0);
	        wiekszosc = sharedPreferences.getInt("ro_wiek", 0);
	        // Any kind other than 1 or 2 leaves only the vote number in the heading.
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

	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pDialog is only created when a vote task starts, so it can still be null here.
		if (pDialog != null) pDialog.dismiss();
	}
	 
	 /**
	  * Sends the vote and reports the server's answer. Its result fields start at 0 and stay 0 for
	  * any key that was not read.
	  */
	 class WykonajWpis extends AsyncTask<String, String, String> {
		 
		 int sukces, czy_glosowal, status;

		      @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            // Kept in the activity field so onDestroy can dismiss it if the activity goes
		            // away mid-request.
		            pDialog = new ProgressDialog(EkranGlosowania.this);
		            pDialog.setMessage("Zapisywanie glosu ...");
		            pDialog.setIndeterminate(false);
		            pDialog.setCancelable(true);
		            pDialog.show();
		        }

		        
		    @Override
		     protected String doInBackground(String... args) {
		            List<NameValuePair> params = new ArrayList<NameValuePair>();
		            params.add(new BasicNameValuePair("rodzaj", jak_glosuje));
		            params.add(new BasicNameValuePair("adresMac", macadres));
		            params.add(new BasicNameValuePair("glosowanie", Integer.toString(glosowanie)));
		            // POSTs rodzaj (the vote code), adresMac (the ID) and glosowanie (the vote
		            // number).
		            JSONObject json = jsonParser.makeHttpRequest(url_wpis_glosu, "POST", params);         
			        try {
			        	// Keys are read in order; a JSONException on a later key keeps the values
			        	// already read and leaves the rest at 0.
			        	sukces = json.getInt(TAG_SUKCES);
			        	czy_glosowal = json.getInt("czy_glosowal");
			        	status = json.getInt("status");
			        	         	
			        } catch (JSONException e) {
			            e.printStackTrace();
			         }
		            return null;
		    }
		  
		        protected void onPostExecute(String file_url) {

		            pDialog.dismiss();          
		        	
		            // On sukces 1 the toast names the choice; otherwise the duplicate-vote and
		            // vote-closed messages are checked independently, so both, one or neither may
		            // show.
		            if (sukces == 1) {
			            if (jak_glosuje.equals("1")) Toast.makeText(getApplicationContext(),"Wybrano ZA", Toast.LENGTH_LONG).show();
			            if (jak_glosuje.equals("2")) Toast.makeText(getApplicationContext(),"Wybrano PRZECIW", Toast.LENGTH_LONG).show();
			            if (jak_glosuje.equals("0")) Toast.makeText(getApplicationContext(),"Wybrano WSTRZYMUJĘ SIĘ", Toast.LENGTH_LONG).show();
		            }
		            else{
			            if (czy_glosowal == 1) Toast.makeText(getApplicationContext(),"Próba powtórnego głosowania została odrzucona", Toast.LENGTH_LONG).show();
			            if (status == 2) Toast.makeText(getApplicationContext(),"Rejestracja głosu nie jest możliwa - głosowanie zakończono", Toast.LENGTH_LONG).show();
		            }
		            // The screen closes whatever the outcome, so a failed vote needs a new visit.
		            finish();
		        }
		    }

}
