/*
 * Lists the documents of the group saved in shared preferences and opens the chosen one's PDF.
 * onCreate shows the group name, builds the service URLs from the stored hosts and starts
 * OdczytajDokumentyGrupy. That task asks the server for the group's documents, fills parallel
 * arrays, and then turns them into radio buttons with descriptions. Clicking a button stores its
 * index in wybor and enables confirm; confirming runs Uruchom_pdf, which requests the PDF location
 * for that document id and opens it through an ACTION_VIEW intent.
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
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WyborDokumentuGrupy extends Activity {

	String sciezka;
    String url_odczyt_sciezki,url_odczyt_dokumentow_grupy,url_odczyt_wynikow_glosowania; 
    String macadres,nazwa_grupy;
	SharedPreferences sharedPreferences;
	Editor edytor;
	int numerID,id_grupy;

	JSONParser jsonParser = new JSONParser();
	JSONArray dokumenty = null;
	/**
	 * Shared by both tasks: each onPreExecute overwrites it, and each onPostExecute dismisses
	 * whatever dialog the field then refers to.
	 */
	private ProgressDialog pDialog;

	TextView napis_grupy;
	RadioGroup rgp;
	Button button;
	
	/**
	 * wybor is the zero-based array index of the checked document, -1 after the list is drawn;
	 * liczba_RB is the number of documents last read.
	 */
	int wybor,liczba_RB=0;
	/**
	 * tteksty, topisy and tnumery are parallel: index i holds the label, the description with
	 * date, and the server id of one document.
	 */
	String[] tteksty,topisy;
	int rodzajEkranu,czcionka,maska,glosowanie;
	int[] tnumery;
	AlertDialog alertDialog;
	
	/**
	 * Runs only after a radio button has set wybor to a non-negative index.
	 */
	public void ZatwierdzWyborDokumentuGrupy(View v) 
	{
		if(wybor>=0)
		{
			new Uruchom_pdf().execute();
		}

	}

	public void PowrotWyboruDokumentuGrupy(View v) 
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
     * Scans the interfaces for one named wlan0 and formats its hardware address as colon-separated
     * hex. The result is empty if there is no such interface, it has no address, or an exception
     * occurs.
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
                    // Masking with 0xFF gives 0..255 before formatting; the output is unpadded, so
                    // 0x05 becomes 5.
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
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wybor_dokumentu_grupy);

	    // Only the screen size bits are kept; they select the text sizes when the buttons are
	    // built.
	    rodzajEkranu=getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		rgp = (RadioGroup)findViewById(R.id.radiogroupdokg);
		button=(Button)findViewById(R.id.zatwierdzwybordokg);	
		napis_grupy=(TextView)findViewById(R.id.dokgrupy);
		
		sharedPreferences = this.getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
		edytor=sharedPreferences.edit();
		// id_grupy defaults to 0 and the name to empty, so the label reads just GRUPA: when
		// nothing was stored.
		id_grupy=sharedPreferences.getInt("id_grupy", 0);
		nazwa_grupy=sharedPreferences.getString("nazwa_grupy", "");
		nazwa_grupy="GRUPA: "+nazwa_grupy;
		napis_grupy.setText(nazwa_grupy);
		
	    WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    wifiManager.getConnectionInfo();
	    
	    // the stored device ID is used in place of the MAC address
	    numerID=sharedPreferences.getInt("ID", 0);
	    macadres=Integer.toString(numerID);
		
  	    // Both URLs are ready before the list task starts and before any confirm can run.
  	    url_odczyt_dokumentow_grupy= Ustaw_sciezke_dostepu("wyznacz_dokumenty_grupy.php");
  	    url_odczyt_sciezki= Ustaw_sciezke_dostepu("odczyt_pdf_nowy.php");
  	    
  	    new OdczytajDokumentyGrupy().execute();

  	    // Enabled again only by a radio button click.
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
	 * Asks the server for the PDF location of tnumery[wybor] and, on sukces 1, opens it with an
	 * ACTION_VIEW intent.
	 */
	class Uruchom_pdf extends AsyncTask<String, String, String> 
	{
		int sukces,numer_dok;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(WyborDokumentuGrupy.this);
			pDialog.setMessage("Odczyt pdf ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected String doInBackground(String... args) 
		{
			// Depends on OdczytajDokumentyGrupy having filled tnumery; wybor is the index set by
			// the click handler.
			numer_dok=tnumery[wybor];
			String snumer_dok = Integer.toString(numer_dok);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id",snumer_dok));
			
            JSONObject json = jsonParser.makeHttpRequest(url_odczyt_sciezki,"GET", params);

			try 
			{
				// JSONException is caught and only printed, leaving sukces at 0, so no viewer is
				// started.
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
			
			if (sukces == 1)
			{
		        Intent myActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(sciezka));
		        startActivity(myActivity);
			}
	        
		}

	}

	/**
	 * Reads the documents of group id_grupy; only the group id is sent, with no date bounds.
	 */
	class OdczytajDokumentyGrupy extends AsyncTask<String, String, String> 
	{
		int sukces;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(WyborDokumentuGrupy.this);
			pDialog.setMessage("Odczyt listy dokumentów ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected String doInBackground(String... args) 
		{
	  		
			List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The group id is sent as a decimal string under the key grupa.
            params.add(new BasicNameValuePair("grupa",Integer.toString(id_grupy)));
            
            JSONObject json = jsonParser.makeHttpRequest(url_odczyt_dokumentow_grupy,"GET", params);

            try {

            	sukces = json.getInt("sukces");

                if (sukces == 1) 
                {
                    // The arrays take the length of the returned list, and each entry is read from
                    // the nazwa, id, opis and data keys.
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
			
			// The inner group is built only on sukces 1; otherwise rgp is left as it was.
			if ( sukces==1)
			{
				// Each radio button and its italic description are added in turn to one vertical
				// inner group, which is then placed inside rgp.
				RadioGroup ll = new RadioGroup(WyborDokumentuGrupy.this);
	        	ll.setOrientation(RadioGroup.VERTICAL);
	        	wybor=-1;
	        	for(int i=1;i<=liczba_RB;i++) 
	        	{
	        		RadioButton rdbtn = new RadioButton(WyborDokumentuGrupy.this);
	        		TextView tv=new TextView(WyborDokumentuGrupy.this);
	        		
	        		tv.setText(topisy[i-1]);
	        		tv.setTypeface(null,Typeface.ITALIC);
	        		
	        		// IDs start at 1, so ID minus one is the array index: the first button has ID
	        		// 1 and selects tnumery[0].
	        		rdbtn.setId(i);
	        		rdbtn.setText(tteksty[i-1]);
	        		rdbtn.setButtonDrawable(R.drawable.radiodraw);
	        		
	        		// Normal screens use size 16; larger screens use 26 for the button and 18 for
	        		// the description; small screens use the defaults.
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
	        				// The parent group checks the clicked ID, clearing any earlier choice;
	        				// the stored index then drives Uruchom_pdf.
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
