/*
 * Lists the groups returned by the server as radio buttons and, on confirmation, saves the chosen
 * group's id and name and opens WyborDokumentuGrupy. onCreate builds the request URL from the
 * stored server settings and starts OdczytajGrupy. That task fills the parallel arrays tteksty and
 * tnumery in the background and then builds the list on the UI thread. wybor stays -1 until a
 * button is tapped, and only then is the confirm button enabled.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WyborGrupy extends Activity{
	private ProgressDialog pDialog;
	String url_odczyt_grup,macadres;
	String url_odczyt_wynikow_glosowania;
	SharedPreferences.Editor edytor;
	SharedPreferences sharedPreferences;
	int numerID,rodzajEkranu,czcionka,maska,glosowanie,wybor;	
	JSONParser jsonParser = new JSONParser();
	JSONArray grupy = null;
	int liczba_RB=0;
	RadioGroup rgp;
	Button button;
	AlertDialog alertDialog;
	String[] tteksty,topisy;
	int[] tnumery;

	
	/**
	 * wybor indexes both arrays; the name is saved with the id so the next screen can show it
	 * without another request.
	 */
	public void ZatwierdzWyborGrupy(View v){
		if (wybor>=0)
		{
			edytor.putInt("id_grupy",tnumery[wybor]);
			edytor.putString("nazwa_grupy",tteksty[wybor]);
			edytor.commit();			
	  	    Intent i = new Intent(getApplicationContext(), WyborDokumentuGrupy.class);
            startActivity(i);
		}	
	}
	
	public void PowrotWyboruGrupy(View v){
			finish();	
	}
	
	private String Ustaw_sciezke(String stara) {	
	    String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
	    String nowa="http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";	
    	return nowa+stara;
	}
	
	// przy różnych adresach ścieżka prowadzi do katalogu głównego serwera dokumentów
	private String Ustaw_sciezke_dostepu(String stara) {	
	    String usta  = sharedPreferences.getString("adresIP", "0.0.0.0");
	    String ustadok=sharedPreferences.getString("adresIPdok", "0.0.0.0");
	    String nowa;
	    if (usta.equals(ustadok))
		nowa="http://"+ustadok+"/"+sharedPreferences.getString("folder", "glosik")+"/";
	    else
		nowa="http://"+ustadok+"/";
    	return nowa+stara;
	}
	
	/**
	 * Looks only at the interface named wlan0 and joins its hardware bytes as hex with colons. It
	 * returns "" when there is no such interface, when the address is null or when any exception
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
	                // Masking with 0xFF turns a negative byte into 0..255; toHexString does not
	                // pad, so a byte of 10 gives "a".
	                res1.append(Integer.toHexString(b & 0xFF) + ":");
	            }
	
	            if (res1.length() > 0) {
	                // Removes the colon left after the last byte.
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
        setContentView(R.layout.wybor_grupy);
        
        // Keeps only the screen size class; 2 is normal, and higher values are large or xlarge.
        rodzajEkranu= getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        rgp=(RadioGroup) findViewById(R.id.radiogroupgrup);
        button=(Button) findViewById(R.id.zatwierdzwyborgrupy);
        
        sharedPreferences = getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
       	edytor = sharedPreferences.edit();
       	 
        numerID=sharedPreferences.getInt("ID", 0);
        // The stored ID is sent as the adresMac parameter.
        macadres=Integer.toString(numerID);
        // Group lists come from the document server address, not the voting server path.
        url_odczyt_grup = Ustaw_sciezke_dostepu("wyznacz_grupy.php");
        new OdczytajGrupy().execute();
        // Disabled until a radio button click sets wybor.
        button.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pDialog.dismiss();
	}
	
	
	class OdczytajGrupy extends AsyncTask<String, String, String> {
		int sukces;
		
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            pDialog = new ProgressDialog(WyborGrupy.this);
	            pDialog.setMessage("Odczyt listy grup ...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
	      }
		
		 @Override
	        protected String doInBackground(String... args) {
		     	
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("adresMac", macadres));
		    	
		    	// tworzenie obiektu JSON z parametrami ze strony przez metode GET
		    	JSONObject json = jsonParser.makeHttpRequest(url_odczyt_grup,"GET", params);
		    	// Sprawdzanie odpowiedzi JSON
		    	try {
		    		// A JSONException is only printed; sukces starts at 0, so a failed parse shows
		    		// no list.
		    		sukces = json.getInt("sukces");
		            if (sukces == 1) {
		                grupy = json.getJSONArray("grupy");
		                liczba_RB=grupy.length();		    	    		
		                tteksty=new String[liczba_RB];
		                tnumery=new int[liczba_RB];
		                // tteksty[i] holds the group name and tnumery[i] its id, read from the
		                // same JSON entry.
		                for(int i=0;i<liczba_RB;i++)
	        	        {
		                	JSONObject c = grupy.getJSONObject(i);
		                	tteksty[i]=c.getString("nazwa");		                	
		                	tnumery[i]=c.getInt("id");	                	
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
	    	if(sukces == 1) {  
	    		RadioGroup ll = new RadioGroup(WyborGrupy.this);
	    		ll.setOrientation(LinearLayout.VERTICAL);
	    		// Reset because the new buttons start unchecked.
	    		wybor=-1;
	    		for(int i=1;i<=liczba_RB;i++)
	        	{
	    			RadioButton rdbtn=new RadioButton(WyborGrupy.this);
	    			// Ids start at 1, so getId()-1 in the listener is the array index.
	    			rdbtn.setId(i);
	        		rdbtn.setText(tteksty[i-1]);
	        		rdbtn.setButtonDrawable(R.drawable.radiodraw);
	        		// Normal screens get text size 16 and larger ones get 26; small screens
	        		// keep the defaults.
	        		if(rodzajEkranu==Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        		{
		        		rdbtn.setTextSize(16);
		        		rdbtn.setPadding(30, 10, 0, 10);
	        		}
	        		if(rodzajEkranu>Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        		{
		        		rdbtn.setTextSize(26);
		        		rdbtn.setPadding(30, 5, 0, 5);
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
	        	}
	    		rgp.addView(ll);
	        }
		}
	}
}
