/*
 * Test screen with a vote button and a progress bar. ZaKlikProba sets jak_glosuje to "15" and
 * starts WykonajWpis, which shows a dialog, posts that value as "rodzaj" to wpis_glosu.php and
 * ignores the reply. download moves the bar in steps of 10 on each call.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Proba extends Activity{
	// JSON Node names
	private static final String TAG_SUKCES = "sukces";
	private static final String TAG_RODZAJ = "rodzaj";
	private static final String TAG_KOMUNIKAT = "komunikat";

	// Progress Dialog
	private ProgressDialog pDialog;
	private ProgressDialog progress;

	Button btnZa,btnSzary;
	
	/**
	 * Value posted as "rodzaj"; it starts at "0" and only ZaKlikProba changes it.
	 */
	String jak_glosuje = "0"; 
	
	// JSON parser class
	JSONParser jsonParser = new JSONParser();
	JSONParser jParser = new JSONParser();
	String url_wpis_glosu;
	SharedPreferences sharedPreferences;

	private String Ustaw_sciezke(String stara) {
		String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa = "http://" + usta + "/" + sharedPreferences.getString("folder", "glosik") + "/";
		return nowa + stara;
	}
	
	public void ZaKlikProba(View v) {
		jak_glosuje="15";
		
		new WykonajWpis().execute();
	}

	public void KlikSzary(View v) {
	
		
	}

	private ProgressBar firstBar = null;
	/**
	 * Step counter for download, raised by 10 on every call.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proba);
		btnZa = (Button) findViewById(R.id.proba_za);
		firstBar = (ProgressBar) findViewById(R.id.firstBar);
		sharedPreferences = getSharedPreferences("com.example.glosik", MODE_PRIVATE);
		// Needs sharedPreferences to be set first, since Ustaw_sciezke reads it.
		url_wpis_glosu = Ustaw_sciezke("wpis_glosu.php");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pDialog exists only after a vote was started.
		if (pDialog != null) pDialog.dismiss();
	}

	public void download(View view) {
		// Values 0 and 10 only show the bar and set its maximum to 150. From 20 on, the progress
		// is i and the secondary progress is i+10. At 150 it resets and hides, then i becomes 10,
		// so the next call shows it again.
		if(i != 0 && i != 10) {
			if(i < firstBar.getMax()) {
				firstBar.setProgress(i);
				firstBar.setSecondaryProgress(i+10);	
			}
			else {
				firstBar.setProgress(0);
				firstBar.setSecondaryProgress(0);
				i=0;
				firstBar.setVisibility(View.GONE);
			}
		}
		else {
			firstBar.setVisibility(View.VISIBLE);
			firstBar.setMax(150);	
		}
		i += 10;
	}
	
	/**
	 * Background Async Task to send a vote
	 * */
	class WykonajWpis extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Proba.this);
			pDialog.setMessage("Zapisywanie głosu ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Sending the vote in background thread
		 * */
		@Override
		protected String doInBackground(String... args) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("rodzaj", jak_glosuje));
			
			// The reply is discarded; onPostExecute only closes the dialog.
			jParser.makeHttpRequest(url_wpis_glosu, "POST", params);
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
		}

	}
}
