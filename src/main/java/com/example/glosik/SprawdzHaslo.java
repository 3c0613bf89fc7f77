/*
 * Shows a numeric keypad, loads a numeric password from a server and checks what the user types
 * against it. onCreate reads the stored user data and server address from shared preferences,
 * chooses one of two modes from the "Parametr" extra, and starts ZaladujHaslo, which posts
 * adresMac and par to odczyt_hasla.php and keeps the returned password in haslo. When OK matches,
 * mode 2 saves a "poprawne" flag and closes, while mode 1 runs DodajUprawnionego to register the
 * user and store the ID the server returns. Both background tasks share the single pDialog field
 * for their progress dialog.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SprawdzHaslo extends Activity 
{
	/**
	 * Each task's onPreExecute replaces this with a new dialog, so onDestroy dismisses only the
	 * most recently created one.
	 */
	private ProgressDialog pDialog;

	JSONParser jParser = new JSONParser();
	
	private static final String TAG_SUKCES = "sukces";
	private static final String TAG_HASLO = "haslo";
	
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	int sukces;
	String numer ="";

	int numerID;
	String macadres;
	String imie;
	String nazwisko;
	
	/**
	 * Stays -1 if the load request fails or returns sukces other than 1.
	 */
	int haslo = -1;
	private String url_odczyt_hasla;
	private String url_dodaj_uprawnionego;
	JSONArray hasla = null;
	
	/**
	 * Starts as the stored ID and is overwritten by the ID the server returns when adding
	 * succeeds.
	 */
	int id_2 = 0;
	int powtornie = 0;
	String odczytaj;
	
	ArrayList<HashMap<String, String>> ListaRozdan;
	/**
	 * 1 means register an authorised user after the password matches, 2 means only confirm the
	 * password.
	 */
	int par = 0;
	
	/**
	 * Sent as the "zawsze" parameter and switched to "1" once the user confirms adding an existing
	 * entry again.
	 */
	String zawsze = "0";

    TextView txthaslo;
    
    Button btnJeden;
    Button btnDwa;
    Button btnTrzy;
    Button btnCztery;
    Button btnPiec;
    Button btnSzesc;
    Button btnSiedem;
    Button btnOsiem;
    Button btnDziewiec;
    Button btnZero;
    
    Button btnOK;
    Button btnKasuj;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sprawdz_haslo);
		
		txthaslo = (TextView)findViewById(R.id.editHaslo);
		
		btnJeden = (Button)findViewById(R.id.ha_jeden);
        btnDwa = (Button)findViewById(R.id.ha_dwa);
        btnTrzy = (Button)findViewById(R.id.ha_trzy);    
        btnCztery = (Button)findViewById(R.id.ha_cztery);
        btnPiec = (Button)findViewById(R.id.ha_piec); 
        btnSzesc = (Button)findViewById(R.id.ha_szesc);
        btnSiedem = (Button)findViewById(R.id.ha_siedem);      
        btnOsiem = (Button)findViewById(R.id.ha_osiem);
        btnDziewiec = (Button)findViewById(R.id.ha_dziewiec);
        btnZero = (Button)findViewById(R.id.ha_zero);
       
        btnOK = (Button)findViewById(R.id.haOK);
        btnKasuj = (Button)findViewById(R.id.haKasuj);
        
        
        sharedPreferences=getSharedPreferences("com.example.glosik", 0);
        edytor = sharedPreferences.edit();
        
        // the stored ID is sent to the server in place of the MAC address
        numerID = sharedPreferences.getInt("ID", 0);
        macadres = Integer.toString(numerID);
        
        
        imie = sharedPreferences.getString("imie", "");
        nazwisko = sharedPreferences.getString("nazwisko", ""); 
        numer =  Integer.toString(sharedPreferences.getInt("numer", 0));

        url_odczyt_hasla=Ustaw_sciezke("odczyt_hasla.php");
        
        url_dodaj_uprawnionego=Ustaw_sciezke("dodaj_uprawnionegoID.php");
        
        // The activity must be started with extras that contain "Parametr", or this line throws.
        odczytaj = getIntent().getExtras().getString("Parametr");
        
        id_2 = sharedPreferences.getInt("ID", 0);
        
        // Any value other than exactly "Dodaj_uprawnionego" selects mode 2.
        if(odczytaj.equals ("Dodaj_uprawnionego")) par = 1; else par = 2;
        
        // The load is asynchronous, so pressing OK before it completes compares the input against
        // the -1 placeholder.
        new ZaladujHaslo().execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// pDialog is already set because ZaladujHaslo.onPreExecute runs on the UI thread inside
		// execute() in onCreate.
		pDialog.dismiss();
	}
	
	public void haOKKlik(View v) 
	{
		int haselko;
		try
		{
			// Empty input or a number outside the int range throws and shows the same message as a
			// wrong password. Leading zeros are dropped, so "0042" equals 42.
			haselko = Integer.parseInt(txthaslo.getText().toString());
		}
		catch (NumberFormatException e)
		{
			Toast.makeText(getApplicationContext(), "Hasło niepoprawne" , Toast.LENGTH_LONG).show();
			return;
		}
		if (haselko == haslo)
		{
			// Mode 1 does not finish here. Closing is left to DodajUprawnionego.onPostExecute or
			// its retry dialog.
			if(par==1) new DodajUprawnionego().execute();
			if(par==2)
			{
				// Saves a flag that other code can read from the same preferences after this
				// activity closes.
				edytor.putInt("poprawne", 1);
		   		edytor.commit();
		   		finish();
			}	
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Hasło niepoprawne" , Toast.LENGTH_LONG).show();
		}
	}
	
	public void WyborIntencji() 
	{
		finish();
	}
	
	public String Odczytaj()
	{
		return txthaslo.getText().toString();
	}
	
	public void Dodaj(String t)
	{
		
		String zm = Odczytaj();
		zm = zm + t;
		txthaslo.setText(zm);
		if(zm.length() > 0) btnKasuj.setText("Cofnij");
	}
	
	public void Odejmij()
	{
		String zm = Odczytaj();
		String nowa = "";
		int dl = zm.length();
		
		// When the field is already empty, the Kasuj button works as cancel and closes the
		// activity.
		if(zm.length() > 0)
		{
			nowa = zm.substring(0, dl-1);
		}
		else
		{
			WyborIntencji();
		}
		
		txthaslo.setText(nowa);
		// The button label switches back to "Anuluj" so the next press cancels instead of
		// deleting.
		if(nowa.length() == 0) btnKasuj.setText("Anuluj");
	}
	
    public void JedenKlik(View v) 
    {
    	Dodaj("1"); 
    }
    
    public void DwaKlik(View v) 
    {
    	Dodaj("2"); 
    }
    
    public void TrzyKlik(View v) 
    {
    	Dodaj("3"); 
    }
    
    public void CzteryKlik(View v) 
    {
    	Dodaj("4"); 
    }
    
    public void PiecKlik(View v) 
    {
    	Dodaj("5"); 
    }
    
    public void SzescKlik(View v) 
    {
    	Dodaj("6"); 
    }
    
    public void SiedemKlik(View v) 
    {
    	Dodaj("7"); 
    }
    
    public void OsiemKlik(View v) 
    {
    	Dodaj("8"); 
    }
    
    public void DziewiecKlik(View v) 
    {
    	Dodaj("9"); 
    }
    
    public void ZeroKlik(View v) 
    {
    	Dodaj("0"); 
    }
    
    public void haKasujKlik(View v) 
    {
    	Odejmij();    	
    }

	private String Ustaw_sciezke(String stara)
	{
		String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa ="http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";		
		return nowa+stara;
	}
	/**
	 * Looks only at the interface named wlan0 and formats its hardware address as colon-separated
	 * hex. It returns "" when there is no such interface, when it has no address, or when any
	 * exception occurs.
	 */
	public static String getMacAddr() 
	{
		try 
		{
		    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface nif : all) 
		    {
		        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
		 
		        byte[] macBytes = nif.getHardwareAddress();
		        if (macBytes == null) 
		        {
		            return "";
		        }
		 
		        StringBuilder res1 = new StringBuilder();
		        for (byte b : macBytes) 
		        {
		            // Bytes are not zero-padded: byte -1 becomes 255, giving "ff", and byte 10
		            // gives "a" rather than "0a".
		            res1.append(Integer.toHexString(b & 0xFF) + ":");
		        }
		 
		        if (res1.length() > 0) 
		        {
		            res1.deleteCharAt(res1.length() - 1);
		        }
		        return res1.toString();
		    }
		} 
		catch (Exception ex) 
		{
		}
		return "";
	}
	
	class DodajUprawnionego extends AsyncTask<String, String, String> 
	{
		
		/**
		 * Asks whether to register the same person again. OK sets zawsze to "1" and starts a fresh
		 * task, because a finished AsyncTask cannot be executed a second time. Anuluj closes the
		 * activity.
		 */
		void Ponowna_proba()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SprawdzHaslo.this);
			builder.setCancelable(false);
			builder.setTitle("Uprawniony już istnieje w bazie danych"); 
		    builder.setMessage("Czy dodać uprawnionego ponownie ?");
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		    {
                
                public void onClick(DialogInterface dialog, int which) 
                {
                	zawsze = "1";
                	new DodajUprawnionego().execute();
                }
            });
		    builder.setNegativeButton("Anuluj",new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	finish();
                }
            });
		    AlertDialog dialog = builder.create();
		    dialog.show();
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			pDialog = new ProgressDialog(SprawdzHaslo.this);
			pDialog.setMessage("Dodawanie uprawnionego. Proszę czekać...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		protected String doInBackground(String... args) 
		{	
			
			try 
			{
				WifiManager myWifiManager; 
				myWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				
				 myWifiManager.getConnectionInfo();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("adresMac", macadres));
				params.add(new BasicNameValuePair("imie", imie));
				params.add(new BasicNameValuePair("nazwisko", nazwisko));
				params.add(new BasicNameValuePair("numer", numer));
				params.add(new BasicNameValuePair("zawsze", zawsze));
				
				// Sends the user data as a GET request. The reply's sukces, ID and powtornie
				// fields decide what onPostExecute does.
				JSONObject json = jParser.makeHttpRequest(url_dodaj_uprawnionego, "GET", params);
				
				sukces = json.getInt(TAG_SUKCES);
				if(sukces==1) 
				{
					id_2=json.getInt("ID");
					powtornie=json.getInt("powtornie");
				}
					
			} 
			catch (JSONException e) 
			{
				// Resetting sukces makes onPostExecute skip all of its actions, so the activity
				// stays open with no message.
				sukces = 0;
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String file_url) 
		{
			pDialog.dismiss();
			
			if(sukces==1)
			{
				// The same ID is written under both "ID" and "numerID".
				edytor.putInt("ID", id_2);
				edytor.putInt("numerID", id_2);
		   		edytor.commit();
		   		
		   		// A non-positive ID leaves the activity open without a message.
		   		if( id_2 > 0 )
		   		{
		   			if(powtornie==0)
		   			{
		   				
		   				Toast.makeText(getApplicationContext(), "Poprawnie dodano uprawnionego" , Toast.LENGTH_LONG).show();
		   				finish();
		   			}
		   			// isDestroyed prevents showing the dialog on an activity that has already been
		   			// destroyed, which would fail for lack of a window.
		   			if(powtornie==1 && !isDestroyed()) 
		   			{
		   				Ponowna_proba();
		   			}
		   			
		   		}
		   		
			}
		}
	}

	class ZaladujHaslo extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(SprawdzHaslo.this);
			pDialog.setMessage("Ładowanie hasła. Proszę czekać...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		protected String doInBackground(String... args) 
		{	
			
			try 
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				WifiManager myWifiManager; 
				myWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				
				 myWifiManager.getConnectionInfo();
				
				params.add(new BasicNameValuePair("adresMac", macadres));
				
				params.add(new BasicNameValuePair("par", Integer.toString(par)));
				
				JSONObject json = jParser.makeHttpRequest(url_odczyt_hasla, "POST", params);

				// On a JSONException, sukces keeps its previous value and haslo stays unchanged.
				sukces = json.getInt(TAG_SUKCES);
				
				if(sukces==1)
					haslo=json.getInt(TAG_HASLO);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String file_url) 
		{
			// Only the dialog is closed here. The loaded password is used when haOKKlik compares
			// it.
			pDialog.dismiss();
			
		}
	}
}
