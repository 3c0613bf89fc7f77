/*
 * Fetches the results of one vote from a server script and shows them on a results screen.
 * onCreate reads the server address, folder and id_glosowania from shared preferences, builds the
 * script URL with Ustaw_sciezke and starts OdczytajWynikiGlosowania. The task's background step
 * sends a GET with the vote id, copies the summary fields into its own fields and appends one
 * napis/suma map per result row to ListaWynikow. Its UI step then writes those fields into the
 * TextViews, enables or disables the details button and binds the list. Nothing is displayed
 * unless the response carries sukces equal to 1.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WynikiGlosowania extends Activity {
	
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
    
    LinearLayout LL;
    
    RadioGroup rgp;
    AlertDialog alertDialog;
        
    int rodzaj_glosowania;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor edytor;
    
    // adres strony z wynikami glosowania
    String url_odczyt_wynikow_glosowania;
   
    //id glosowania
    int id_glosowania;
    int glosowanie;
     
    int rodzajEkranu;
    int czcionka;
    int maska;
    
    // JSONArray
    JSONArray wyniki = null;
    
    // liczba wpisow
    int liczba_wpisow=0;
    
    Button buttonSzczegoly;
    TextView txtGlosowanie;
    TextView txtTekst;
    TextView txtData;
    TextView txtCzas;
    TextView txtRodzaj;
    TextView txtWiekszosc;
    TextView txtIle_glosow;
    TextView txtUprawnionych;
    TextView txtGlosowalo;
    
    /**
     * Filled on the task's background thread and read by the SimpleAdapter only afterwards; each
     * map holds the keys napis and suma, which the adapter copies into linapis and lisuma of
     * list_wyniki.
     */
    ArrayList<HashMap<String, String>> ListaWynikow;
    
    // definiujemy nasza listview
 	ListView list;
    
    String napis;        

    /**
     * Starts WynikiSzczegoly with an intent that carries no extras.
     */
    public void PokazSzczegoly(View v)
    {
    	Intent i = new Intent(getApplicationContext(), WynikiSzczegoly.class);
		startActivity(i);
    }
    
    public void WrocKlik(View v)
    {
    	finish();
    }
	
	private String Ustaw_sciezke(String stara)
	{
		String usta=sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa="http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa+stara;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wyniki_glosowania);
        
		// Masking keeps only the size bits of screenLayout, giving one of the
		// Configuration.SCREENLAYOUT_SIZE_* values.
		rodzajEkranu=getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
		buttonSzczegoly = (Button) findViewById(R.id.buttonSzczegolyWyniki);
		txtGlosowanie = (TextView) findViewById(R.id.textGlosowanieWyniki);
		txtTekst = (TextView) findViewById(R.id.textTekstWyniki);
		txtData = (TextView) findViewById(R.id.wdata);
		txtCzas = (TextView) findViewById(R.id.wczas);
		txtRodzaj = (TextView) findViewById(R.id.wrodzaj);
		txtWiekszosc = (TextView) findViewById(R.id.wwiekszosc);
		txtIle_glosow = (TextView) findViewById(R.id.wile_glosow);
		txtUprawnionych = (TextView) findViewById(R.id.wuprawnionych);
		txtGlosowalo = (TextView) findViewById(R.id.wglosowalo);
        
        // Must be assigned before Ustaw_sciezke runs below, since that method reads these
        // preferences.
        sharedPreferences = getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
		edytor=sharedPreferences.edit();
        // adres skryptu z wynikami glosowania
	    url_odczyt_wynikow_glosowania = Ustaw_sciezke("odczytaj_wyniki_glosowania.php");
	    	    
	    // pobieramy info z SharedPreferences
		id_glosowania=sharedPreferences.getInt("id_glosowania",0);
	    
        // Created before the task starts, because doInBackground appends rows to it.
        ListaWynikow = new ArrayList<HashMap<String, String>>();
        
        // szukamy naszej listview
        list = (ListView) findViewById(R.id.listaWynikow);
        
		// Started last, after the URL, the vote id and the list exist, since the task reads all
		// three.
		new OdczytajWynikiGlosowania().execute();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		pDialog.dismiss();
	}

    
    class OdczytajWynikiGlosowania extends AsyncTask<String, String, String>
    {
    
	/**
	 * Przed rozpoczeciem watku
	 * wyswietlamy komunikat o odczycie wynikow
	 * */
		String tekst;
		String numer;
		String data;
		String rozpoczecie;
		String zakonczenie;
		String rodzaj;
		String wiekszosc;
		String ile_glosow;
		String uprawnionych;
		String glosowalo;
		
		String czas;
		/**
		 * Stays 0 when the sukces key is missing and JSONException is caught, so onPostExecute
		 * then leaves the screen unfilled.
		 */
		int sukces;
	
		@Override
	    protected void onPreExecute()
		{
	        super.onPreExecute();
	        pDialog = new ProgressDialog(WynikiGlosowania.this);
	        pDialog.setMessage("Odczyt wyników głosowania ...");
	        pDialog.setIndeterminate(false);
	        // Back can dismiss the dialog, but no cancel listener is set, so the task keeps
	        // running.
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }
	 
	    /**
	     * pobieramy wyniki glosowania w tle
	     * */
	    @Override
	    protected String doInBackground(String... args)
	    {
	        // budowanie parametru
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	        // The vote id travels as the glosowanie query parameter of the GET.
	        params.add(new BasicNameValuePair("glosowanie", Integer.toString(id_glosowania)));
	           	        
	        // pobieramy wyniki glosowania w formacie JSONa
	        JSONObject json = jsonParser.makeHttpRequest(url_odczyt_wynikow_glosowania, "GET", params);
	 
	        try
	        {
	            // sprawdzanie znacznika sukces
	            sukces = json.getInt("sukces");
	 
	            if (sukces == 1)
	            {
	            	// getString also accepts numeric JSON values and returns them as text, so
	            	// every summary field arrives ready for setText.
	            	tekst = json.getString("tekst");
	                numer = json.getString("numer");
	                data = json.getString("data");
	                rozpoczecie = json.getString("rozpoczecie");
	                zakonczenie = json.getString("zakonczenie");
	                rodzaj = json.getString("rodzaj");
	                wiekszosc = json.getString("wiekszosc");
	                ile_glosow = json.getString("ile_glosow");
	                uprawnionych = json.getString("uprawnionych");
	                glosowalo = json.getString("glosowalo");
	                
	                // Written on the background thread and read in onPostExecute, where 1 enables
	                // the details button and 2 disables it.
	                rodzaj_glosowania = json.getInt("rodzaj_glosowania");
	                // pobieramy wyniki
					wyniki = json.getJSONArray("wyniki");
					
					// An empty wyniki array gives zero iterations and an empty list, not an error.
					liczba_wpisow = wyniki.length();

					// czytamy kazda linie w petli
					for (int i = 0; i < liczba_wpisow; i++)
					{
						// Every row needs both napis and suma; a missing key throws, which ends
						// the loop with the earlier rows kept in ListaWynikow while sukces is
						// already 1. The local napis hides the activity field of the same name.
						JSONObject c = wyniki.getJSONObject(i);
	
						// pobieramy info z linii
						String napis = c.getString("napis");
						String suma  = c.getString("suma");
					
						// tworzymy hashmape
						HashMap<String, String> map = new HashMap<String, String>();
	
						// dodajemy kazdy element hashmapa => KEY => VALUE
						map.put("napis", napis);
						map.put("suma" , suma);
						
						// dodajemy linie do tablicy
						ListaWynikow.add(map);					
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
	
	        return null;
	    }
	
	    /**
	     * po pobraniu wynikow
	     * usuwamy okienko postępu
	     * **/
	    @Override
	    protected void onPostExecute(String file_url)
	    {
	        // dismiss the dialog once got all details
	        pDialog.dismiss();
	        
	        if (sukces == 1)
		 	{
	        	napis="Wyniki głosowania nr ";
                napis=napis+numer;
                txtGlosowanie.setText(napis);
                txtTekst.setText(tekst);
                txtData.setText(data);
                // Example: a start of 10:00 and an end of 10:05 give the text 10:00 - 10:05.
                czas = rozpoczecie+" - "+zakonczenie;
                txtCzas.setText(czas);
                txtRodzaj.setText(rodzaj);
                
                // Any value other than 1 or 2 leaves the button in the state the layout gives it.
                if (rodzaj_glosowania == 1)
                {
                	buttonSzczegoly.setEnabled(true);
                }
                
                if (rodzaj_glosowania == 2)
                {
                	buttonSzczegoly.setEnabled(false);
                }
                
                txtWiekszosc.setText(wiekszosc);
                txtIle_glosow.setText(ile_glosow);
                txtUprawnionych.setText(uprawnionych);
                txtGlosowalo.setText(glosowalo);
	        	
	        	// ustawiamy adapter listy na watku UI
	            runOnUiThread(new Runnable()
		    	{
	                // onPostExecute already runs on the UI thread, so runOnUiThread executes this
	                // Runnable immediately.
	                @Override
	                public void run()
	                {
	                   // tworzymy adapter
	                	ListAdapter adapter = new SimpleAdapter(WynikiGlosowania.this, ListaWynikow, R.layout.list_wyniki,
	                    		new String[] {"napis", "suma"},
	                    		new int[] {R.id.linapis, R.id.lisuma });
	                    // dodajemy
	                    list.setAdapter(adapter);
	                }
	            });
	        }    
		}
	}
}
