/*
 * Lets the user pick one document from a server-supplied list limited to a date window, then opens
 * that document's PDF. onCreate reads the window bounds and device ID from shared preferences,
 * builds the service URLs and starts OdczytajDokumenty. That task fetches the list in the
 * background, fills parallel arrays, and its onPostExecute turns them into radio buttons. Clicking
 * a button sets wybor and enables confirm; confirming runs Uruchom_pdf, which asks the server for
 * the PDF location and hands it to a viewer. The older and newer buttons shift the window by 60
 * days, save it and restart the activity so the list reloads.
 */
package com.example.glosik;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WyborDokumentu extends Activity {

	/**
	 * PDF location returned by the server; Uruchom_pdf writes it on the background thread and
	 * reads it in onPostExecute.
	 */
	String sciezka;
    String url_odczyt_sciezki,url_odczyt_dokumentow,url_odczyt_wynikow_glosowania; 
    String macadres;
	/**
	 * Working calendars used only while shifting the window; each shift rebuilds them from the
	 * stored start fields.
	 */
	GregorianCalendar datap,datak;
	SharedPreferences sharedPreferences;
	Editor edytor;
	int numerID;

	JSONParser jsonParser = new JSONParser();
	JSONArray dokumenty = null;
	/**
	 * Both background tasks use this one field: each onPreExecute replaces it, and each
	 * onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog pDialog;

	RadioGroup rgp;
	TextView txdaty;
	Button button;
	
	/**
	 * wybor is the zero-based index of the checked document, set to -1 once the list is drawn and
	 * nothing is checked; liczba_RB is the size of the last successfully read list.
	 */
	int wybor,liczba_RB=0;
	/**
	 * Parallel arrays filled by OdczytajDokumenty: entry i of tteksty, topisy and tnumery all
	 * describe the same document (label, description with date, server id).
	 */
	String[] tteksty,topisy;
	/**
	 * rokp/miesp/dzienp and rokk/miesk/dzienk hold the window start and end, with months counted
	 * from 1 as they are stored in preferences.
	 */
	int rodzajEkranu,czcionka,rokp,miesp,dzienp,rokk,miesk,dzienk,maska,glosowanie;
	int[] tnumery;
	AlertDialog alertDialog;
	
    /**
     * Copies datap and datak into the six date fields and stores them. Calendar months start at 0,
     * so one is added here and subtracted again wherever a calendar is rebuilt; MONTH 0 is stored
     * as 1.
     */
    public void ZapiszDaty()
    {
	  	rokp=datap.get(Calendar.YEAR);
	  	miesp=datap.get(Calendar.MONTH)+1;
	  	dzienp=datap.get(Calendar.DATE);
	  	
	  	rokk=datak.get(Calendar.YEAR);
	  	miesk=datak.get(Calendar.MONTH)+1;
	  	dzienk=datak.get(Calendar.DATE);
	  	
	  	edytor.putInt("rokpocz", rokp);
	  	edytor.putInt("miespocz", miesp);
	  	edytor.putInt("dzienpocz", dzienp);
	  	edytor.putInt("rokkon", rokk);
	  	edytor.putInt("mieskon", miesk);
	  	edytor.putInt("dzienkon", dzienk);
	  	// commit writes synchronously, so the restarted activity reads the new window in its
	  	// onCreate.
	  	edytor.commit();
    }
      
	/**
	 * Moves the window to the 60 days that end at the current start. For a start day D the new
	 * range is D-60 to D, whatever the current end is. The 23:59 time is set, but only the date
	 * parts are stored.
	 */
	public void StarszeWybDok(View v)
	{
  	  	datap=new GregorianCalendar(rokp,miesp-1,dzienp,23,59);
  	  	datap.add(Calendar.DATE, -60);  	
  	  	
  	  	datak=new GregorianCalendar(rokp,miesp-1,dzienp,23,59);

  	  	ZapiszDaty();
  	  	
  	  	// The activity finishes and starts a fresh copy of itself, so onCreate rereads the stored
  	  	// dates and fetches the list again.
  	  	finish();
  	  	Intent i = new Intent(getApplicationContext(), WyborDokumentu.class);
	    startActivity(i);
	}

	/**
	 * Shifts forward from the current start, not from the end: for a start day D the new range is
	 * D+60 to D+120.
	 */
	public void NowszeWybDok(View v)
	{
  	  	datap=new GregorianCalendar(rokp,miesp-1,dzienp,23,59);
  	  	datap.add(Calendar.DATE, +60); 
  	  	
  	  	datak=new GregorianCalendar(rokp,miesp-1,dzienp,23,59);
  	  	datak.add(Calendar.DATE, 2*60);  	

  	  	ZapiszDaty();
  	  	
  	  	finish();
  	  	Intent i = new Intent(getApplicationContext(), WyborDokumentu.class);
	    startActivity(i);
	}
	
	/**
	 * Nothing happens while wybor is negative, that is, until a radio button has been clicked
	 * after the list was drawn.
	 */
	public void ZatwierdzWyborDokumentu(View v) 
	{
		if(wybor>=0)
		{
			new Uruchom_pdf().execute();
		}

	}

	public void PowrotWyboruDokumentu(View v) 
	{
		finish();
	}
	
	private String Ustaw_sciezke(String stara)
	{
    	String usta=sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa="http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa+stara;
	}

	private String Ustaw_sciezke_dostepu(String stara)
	{
    	String usta=sharedPreferences.getString("adresIP", "0.0.0.0");
    	String ustadok=sharedPreferences.getString("adresIPdok", "0.0.0.0");
    	String nowa;
    	
    	if(usta.equals(ustadok))
    	{
    		nowa="http://"+ustadok+"/"+sharedPreferences.getString("folder", "glosik")+"/";
    	}else{
    		nowa="http://"+ustadok+"/";
    	}
		return nowa+stara;
	}
	
    /**
     * Returns the hardware address of the interface named wlan0 as colon-separated hex. It returns
     * an empty string when that interface is absent, reports no address, or enumeration throws.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // b & 0xFF turns the signed byte into 0..255 before formatting. toHexString
                    // does not pad, so a byte 0x0A appears as the single character a.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
}	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wybor_dokumentu);

	    // Keeps only the size bits of screenLayout; this value selects the text sizes and paddings
	    // when the list is drawn.
	    rodzajEkranu=getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		rgp = (RadioGroup)findViewById(R.id.radiogroupdok);
		button=(Button)findViewById(R.id.zatwierdzwybordok);	
		txdaty=(TextView)findViewById(R.id.dokdaty);
		
		sharedPreferences = this.getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
		edytor=sharedPreferences.edit();
		// Missing keys read as 0, so before any window has been saved the request dates are
		// formatted as 0-00-00.
		rokp=sharedPreferences.getInt("rokpocz", 0);
		miesp=sharedPreferences.getInt("miespocz", 0);
		dzienp=sharedPreferences.getInt("dzienpocz", 0);
		rokk=sharedPreferences.getInt("rokkon", 0);
		miesk=sharedPreferences.getInt("mieskon", 0);
		dzienk=sharedPreferences.getInt("dzienkon", 0);
		
	    WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    wifiManager.getConnectionInfo();
	    
	    // the stored device ID is sent in place of the MAC address
	    numerID=sharedPreferences.getInt("ID", 0);
	    macadres=Integer.toString(numerID);
		
  	    // Both URLs are set before the task starts, because its doInBackground reads
  	    // url_odczyt_dokumentow.
  	    url_odczyt_dokumentow= Ustaw_sciezke_dostepu("wyznacz_dokumenty.php");
  	    url_odczyt_sciezki= Ustaw_sciezke_dostepu("odczyt_pdf_nowy.php");
  	    
  	    new OdczytajDokumenty().execute();

  	    // Confirm stays disabled until a document's radio button is clicked.
  	    button.setEnabled(false);
  	    
	    ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                0);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		pDialog.dismiss();
	}

	/**
	 * Fetches the PDF location for the checked document and opens it with whichever app handles
	 * ACTION_VIEW for that URI.
	 */
	class Uruchom_pdf extends AsyncTask<String, String, String> 
	{
		int sukces,numer_dok;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(WyborDokumentu.this);
			pDialog.setMessage("Odczyt pdf ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected String doInBackground(String... args) 
		{
			// wybor indexes the arrays built by OdczytajDokumenty, so this depends on that task
			// having filled tnumery.
			numer_dok=tnumery[wybor];
			String snumer_dok = Integer.toString(numer_dok);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id",snumer_dok));
			
            JSONObject json = jsonParser.makeHttpRequest(url_odczyt_sciezki,"GET", params);

			try 
			{
				// A missing sukces key throws JSONException, which is caught here. sukces then
				// stays 0, so onPostExecute opens nothing.
				sukces = json.getInt("sukces");
				if (sukces == 1)
				{
					sciezka=json.getString("pdf");
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) 
		{
			pDialog.dismiss();
			
			// sukces is a field of this task instance: it is set on the background thread and read
			// here once AsyncTask has returned control to the UI thread.
			if (sukces == 1)
			{
		        Intent myActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(sciezka));
		        startActivity(myActivity);
			}
	        
		}

	}

	/**
	 * Fetches the documents for this device within the stored window, sending both bounds as
	 * zero-padded year-month-day strings.
	 */
	class OdczytajDokumenty extends AsyncTask<String, String, String> 
	{
		int sukces;
		String sdatap,sdatak;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(WyborDokumentu.this);
			pDialog.setMessage("Odczyt listy dokumentów ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected String doInBackground(String... args) 
		{
	  		// A month or day below 10 gets a leading zero, so year y, month 3, day 7 becomes
	  		// y-03-07.
	  		sdatap=Integer.toString(rokp)+"-";
	  		if(miesp<10) sdatap+="0";
	  		sdatap+=Integer.toString(miesp)+"-";
	  		if(dzienp<10) sdatap+="0";
	  		sdatap+=Integer.toString(dzienp);
	  		
	  		sdatak=Integer.toString(rokk)+"-";
	  		if(miesk<10) sdatak+="0";
	  		sdatak+=Integer.toString(miesk)+"-";
	  		if(dzienk<10) sdatak+="0";
	  		sdatak+=Integer.toString(dzienk);
	  			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The device ID string built in onCreate is sent under the adresMac key.
            params.add(new BasicNameValuePair("adresMac",macadres));
            params.add(new BasicNameValuePair("datapocz",sdatap));
            params.add(new BasicNameValuePair("datakon",sdatak));
			
            JSONObject json = jsonParser.makeHttpRequest(url_odczyt_dokumentow,"GET", params);

            try {

            	sukces = json.getInt("sukces");

                if (sukces == 1) 
                {
                    // The arrays are sized to the returned count. A JSONException partway through
                    // leaves the later entries null or zero.
                    dokumenty = json.getJSONArray("dokumenty");
                    liczba_RB=dokumenty.length();
                    tteksty=new String[liczba_RB];
                    topisy=new String[liczba_RB];
                    tnumery=new int[liczba_RB];
                    for (int i = 0; i < liczba_RB; i++) 
                    {
                       	JSONObject c = dokumenty.getJSONObject(i);
                       	tteksty[i]="Dokument: "+c.getString("nazwa");
                       	tnumery[i]=c.getInt("id");
                       	topisy[i]=c.getString("opis")+" ("+c.getString("data")+")";
                    }
                }
            } catch (JSONException e) 
            {
               	e.printStackTrace();
            }
			return null;
		}

		protected void onPostExecute(String file_url) 
		{
			pDialog.dismiss();
			
	  		// The range label is shown even when the request failed, because sdatap and sdatak are
	  		// set before the request is made.
	  		String s="w terminie od  "+sdatap+"  do "+sdatak;
			txdaty.setText(s);
			
			if ( sukces==1)
			{
				// The buttons go into a new inner group that is added to rgp, and each button is
				// followed by its description TextView in that same group.
				RadioGroup ll = new RadioGroup(WyborDokumentu.this);
	        	ll.setOrientation(RadioGroup.VERTICAL);
	        	// Reset so that confirm ignores taps until a button is chosen.
	        	wybor=-1;
	        	for(int i=1;i<=liczba_RB;i++) 
	        	{
	        		RadioButton rdbtn = new RadioButton(WyborDokumentu.this);
	        		TextView tv=new TextView(WyborDokumentu.this);
	        		
	        		tv.setText(topisy[i-1]);
	        		tv.setTypeface(null,Typeface.ITALIC);
	        		
	        		// IDs start at 1, so a button's ID minus one is its array index: the third
	        		// button has ID 3, sets wybor to 2 and so selects tnumery[2].
	        		rdbtn.setId(i);
	        		rdbtn.setText(tteksty[i-1]);
	        		rdbtn.setButtonDrawable(R.drawable.radiodraw);
	        		
	        		// Normal screens get text size 16 plus padding on both views; larger sizes get
	        		// 26 for the button and 18 for the description; small screens keep the
	        		// defaults.
	        		if(rodzajEkranu==Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        		{
	        		   	rdbtn.setTextSize(16);
	        	    	rdbtn.setPadding(30,10,0,10);
	         	    	tv.setPadding(30,10,0,10);
	        	
	        		} 	
	        		if(rodzajEkranu>Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        		{
	        	  	   	rdbtn.setTextSize(26);
	        	       	rdbtn.setPadding(30,5,0,5);
	        	       	tv.setTextSize(18);
	        	        tv.setPadding(40,5,0,5);
	        	        
	        		}	 
	        		rdbtn.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View view) {
	        				((RadioGroup) view.getParent()).check(view.getId());
	        				// The click is checked explicitly in the button's own parent group,
	        				// which clears any other button there; the ID minus one becomes the
	        				// array index.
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
