/*
 * Lists the votings held within a stored date window as radio buttons and opens the results screen
 * for the chosen one. onCreate reads the window and server settings from the shared preferences,
 * builds the request URLs and starts OdczytajGlosowania. That task fetches the list in the
 * background, fills the parallel arrays tteksty, topisy and tnumery, and then builds the radio
 * list on the UI thread. The buttons for older and newer votings move the window, save it to the
 * same preferences and restart this activity, so onCreate reads the new window and fetches again.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a selection index wybor into the parallel arrays; it stays -1 until a radio button is
 * tapped, which also enables the confirm button.
 */
public class WyborGlosowania extends Activity{
	private ProgressDialog pDialog;
	String url_odczyt_glosowan,macadres; 
	String url_odczyt_wynikow_glosowania;
	SharedPreferences.Editor edytor;
	SharedPreferences sharedPreferences;
	int numerID,rodzajEkranu,czcionka,maska;
	JSONParser jsonParser = new JSONParser();
	JSONArray glosowania = null;
	int liczba_RB=0,rokp,miesp,dzienp,rokk,miesk,dzienk,glosowanie,wybor;	
	RadioGroup rgp;
	Button button;
	AlertDialog alertDialog;
	String[] tteksty,topisy;
	int[] tnumery;
	GregorianCalendar datap,datak;
	TextView txdaty;
	
	/**
	 * Copies datap and datak into the six date fields and saves them under rokpocz … dzienkon,
	 * which onCreate reads back.
	 */
	public void ZapiszDaty()
	{
		// Calendar.MONTH counts from 0, so 1 is added; a calendar set to index 2 is stored as
		// month 3, matching what the request string expects.
		rokp=datap.get(Calendar.YEAR);miesp=1+datap.get(Calendar.MONTH);dzienp=datap.get(Calendar.DAY_OF_MONTH);
		rokk=datak.get(Calendar.YEAR);miesk=1+ datak.get(Calendar.MONTH);dzienk=datak.get(Calendar.DAY_OF_MONTH);
		edytor.putInt("rokpocz",rokp);edytor.putInt("miespocz",miesp);edytor.putInt("dzienpocz",dzienp);
		edytor.putInt("rokkon",rokk);edytor.putInt("mieskon",miesk);edytor.putInt("dzienkon",dzienk);
		// commit() writes synchronously, so the values are saved before the restarted activity
		// reads them in onCreate.
		edytor.commit();
	}
	
	/**
	 * Moves the window back: the new start is 60 days before the current start, and the new end is
	 * the current start.
	 */
	public void StarszeGlosowania(View v){
		// The stored month is 1-based, so 1 is subtracted for GregorianCalendar; calendar
		// arithmetic rolls the days across month and year borders.
		datap=new GregorianCalendar(rokp, miesp -1, dzienp, 23, 59);
		datap.add(Calendar.DATE,-60);
		datak=new GregorianCalendar(rokp, miesp -1, dzienp, 23, 59);
		ZapiszDaty();
		// Finishing and starting a fresh instance reruns onCreate, which reloads the saved window
		// and fetches the list again.
		finish();
		Intent i = new Intent(getApplicationContext(), WyborGlosowania.class);
		startActivity(i);
	}
	
	/**
	 * Moves the window forward: starting from the current start S, the new window runs from S+60
	 * to S+120 days, so it is always 60 days long.
	 */
	public void NowszeGlosowania(View v){
		datap=new GregorianCalendar(rokp, miesp -1, dzienp, 23, 59);
		datap.add(Calendar.DATE,60);
		datak=new GregorianCalendar(rokp, miesp -1, dzienp, 23, 59);
		datak.add(Calendar.DATE,120);		
		ZapiszDaty();
		finish();
		Intent i = new Intent(getApplicationContext(), WyborGlosowania.class);
		startActivity(i);		
	}
	
	/**
	 * The guard blocks a confirm before any choice; tnumery[wybor] is the server id of the chosen
	 * voting, saved as id_glosowania before the results screen starts.
	 */
	public void ZatwierdzWybor(View v){
		if (wybor>=0)
		{
			edytor.putInt("id_glosowania",tnumery[wybor]);edytor.commit();			
	  	    Intent i = new Intent(getApplicationContext(), WynikiGlosowania.class);
            startActivity(i);
		}	
	}
	
	public void PowrotWyboru(View v){
			finish();	
	}
	
	private String Ustaw_sciezke(String stara) {	
	    String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
	    String nowa="http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";	
    	return nowa+stara;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wybor_glosowania);
        
        // Keeps only the screen size class (1 small, 2 normal, 3 large, 4 xlarge); onPostExecute
        // sizes the text by this value.
        rodzajEkranu= getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        rgp=(RadioGroup) findViewById(R.id.radiogroupwybor);
        button=(Button) findViewById(R.id.zatwierdzwybor);
        txdaty=(TextView) findViewById(R.id.glosdaty);
        
        sharedPreferences = getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
       	edytor = sharedPreferences.edit();
        // Each date part defaults to 0 when nothing has been saved yet.
        rokp=sharedPreferences.getInt("rokpocz", 0);miesp=sharedPreferences.getInt("miespocz", 0);dzienp=sharedPreferences.getInt("dzienpocz", 0);
        rokk=sharedPreferences.getInt("rokkon", 0);miesk=sharedPreferences.getInt("mieskon", 0);dzienk=sharedPreferences.getInt("dzienkon", 0);
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
        numerID=sharedPreferences.getInt("ID", 0);
        // The stored ID is sent as the adresMac request parameter.
        macadres=Integer.toString(numerID);
        url_odczyt_glosowan = Ustaw_sciezke("wyznacz_odbyte.php");
        url_odczyt_wynikow_glosowania = Ustaw_sciezke("odczytaj_wyniki_glosowania.php");
        new OdczytajGlosowania().execute();
        // Stays disabled until a radio button click sets wybor.
        button.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pDialog.dismiss();
	}
	
	class OdczytajGlosowania extends AsyncTask<String, String, String> {
		int sukces;
		String sdatap,sdatak;
		
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            pDialog = new ProgressDialog(WyborGlosowania.this);
	            pDialog.setMessage("Odczyt listy zakończonych głosowań ...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
	      }
		
		 /**
		  * Builds zero-padded YYYY-MM-DD strings, so month 3 and day 7 become "-03-07". It then
		  * asks the server for votings in that range and fills the arrays when sukces is 1.
		  */
		 @Override
	        protected String doInBackground(String... args) {
		     	sdatap =Integer.toString(rokp)+"-";
		    	if(miesp<10) sdatap=sdatap+"0";
		    	sdatap =sdatap + Integer.toString(miesp)+"-";
		    	if(dzienp<10) sdatap=sdatap+"0";
		    	sdatap =sdatap + Integer.toString(dzienp);
		    	sdatak =Integer.toString(rokk)+"-";
		    	if(miesk<10) sdatak=sdatak+"0";
		    	sdatak =sdatak + Integer.toString(miesk)+"-";
		    	if(dzienk<10) sdatak=sdatak+"0";
		    	sdatak =sdatak + Integer.toString(dzienk);
			
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("adresMac", macadres));
		    	params.add(new BasicNameValuePair("datapocz", sdatap));
		    	params.add(new BasicNameValuePair("datakon", sdatak));
		    	
		    	// tworzenie obiektu JSON z parametrami ze strony przez metode GET
		    	JSONObject json = jsonParser.makeHttpRequest(url_odczyt_glosowan,"GET", params);
		    	// Sprawdzanie odpowiedzi JSON
		    	try {
		    		// If parsing throws, sukces keeps its last value; it starts at 0, so no list
		    		// is built.
		    		sukces = json.getInt("sukces");
		            if (sukces == 1) {
		                glosowania = json.getJSONArray("glosowania");
		                liczba_RB=glosowania.length();		    	    		
		                tteksty=new String[liczba_RB];
		                topisy=new String[liczba_RB];
		                tnumery=new int[liczba_RB];
		                // The three arrays share an index: tteksty holds the button label, topisy
		                // the description line and tnumery the id that ZatwierdzWybor sends on.
		                for(int i=0;i<liczba_RB;i++)
	        	        {
		                	JSONObject c = glosowania.getJSONObject(i);
		                	//teksty i topisy dwie linijki oddzielnie - sprytny sposób dla RadioButton
		                	tteksty[i]="Głosowanie nr " + c.getString("nr");		                	
		                	tnumery[i]=c.getInt("id");	                	
		                	topisy[i]=c.getString("opis")+" ("+ c.getString("data")+")";
	        	        }	
		            }
		    	} catch (JSONException e) {
		            e.printStackTrace();
		    	}
		    	return null;	         
	    }
		 
		@Override
		protected void onPostExecute(String file_url) {
	    	pDialog.dismiss();
	    	// The range text is set even when the request failed.
	    	String s="w terminie od  "+sdatap+"  do "+sdatak;
	    	txdaty.setText(s);
	    	if(sukces == 1) {  
	    		RadioGroup ll = new RadioGroup(WyborGlosowania.this);
	    		ll.setOrientation(LinearLayout.VERTICAL);
	    		// Resets the choice, because the buttons created below start unchecked.
	    		wybor=-1;
	    		for(int i=1;i<=liczba_RB;i++)
	        	{
	    			RadioButton rdbtn=new RadioButton(WyborGlosowania.this);
	    			TextView tv=new TextView(WyborGlosowania.this);
	    			tv.setText(topisy[i-1]);
	    			tv.setTypeface(null, Typeface.ITALIC);
	    			// Ids run from 1 to n, so view.getId()-1 in the listener gives back the array
	    			// index.
	    			rdbtn.setId(i);
	        		rdbtn.setText(tteksty[i-1]);
	        		rdbtn.setButtonDrawable(R.drawable.radiodraw);
	        		// Normal screens get medium text; larger ones get larger text for both lines;
	        		// small screens keep the default sizes.
	        		if(rodzajEkranu==Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        		{
		        		rdbtn.setTextSize(16);
		        		rdbtn.setPadding(30, 10, 0, 10);
	        		}
	        		if(rodzajEkranu>Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        		{
		        		rdbtn.setTextSize(26);
		        		rdbtn.setPadding(30, 5, 0, 5);
		        		tv.setTextSize(18);
		        		tv.setPadding(40, 5, 0, 5);
	        		}
	        		rdbtn.setOnClickListener(new View.OnClickListener() { 
            	        @Override
            	        public void onClick(View view) {
            	           ((RadioGroup)view.getParent()).check(view.getId());
            	           wybor=view.getId()-1;
            	           button.setEnabled(true); 
          	    	    }                 	        
		    		});
	        		ll.addView(rdbtn);
	        		ll.addView(tv);
	        	}
	    		rgp.addView(ll);
	        }
		}
	}
}
