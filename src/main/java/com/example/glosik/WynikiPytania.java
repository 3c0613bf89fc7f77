/*
 * Shows the outcome of one question of a test, one question per activity instance, and lets the
 * user step between questions or view the total score. onCreate reads the saved question number
 * and direction from shared preferences and starts OdczytajWynikiPytania, which asks the server
 * script which question to show. Only after the answer does onPostExecute pick a layout with or
 * without an image, fill the texts and bind the answer options through SpecjalnyAdapter. The
 * navigation handlers save the current number and a direction code, then replace this activity
 * with a new instance that repeats the load, and getImage runs a second task that downloads the
 * picture into imageView.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WynikiPytania extends Activity 
{
	private ProgressDialog pDialog;
	ProgressDialog loading;
		
	SharedPreferences sharedPreferences;
	int rodzajEkranu;
	
	private RequestHandler requestHandler;
	
	SharedPreferences.Editor edytor;
	
	///// ListView - czesc wspolna /////
    // definiujemy JSONArray
    JSONArray opcje = null;
    JSONObject json;
    // tablica ListMap - dane
    ArrayList<HashMap<String, String>> ListaOpcji;
	JSONParser jsonParser = new JSONParser();
    // definiujemy nasza listview
 	ListView list;
	String tekst_pytania;
	///// ListView - czesc wspolna /////
		
	// ekran z obrazkiem czy bez
	int rek;
	
	// numer testu
	int id_testu;
	
	// id uprawnien
	int id_upr;
	
	// numer biezacego pytania
	int biez_pyt;
	
	// id w odpowiedzi
	int numer_po;
	// kierunek w pobieranich danych
	int kierunek;
	
	// numer rekordu w bazie danych
	int numerID;
	
    int max_pkt;
    int zdobyto;

    // czcionka
 	int czcionka;
    int glosowanie;
    
    // obrazek
	int obrazek;
	
	String napis;
    
	int punkty;
	String macadres;
    ImageView imageView;
        
	AlertDialog alertDialog;
    
	private Button button_pierwszy;
	private Button button_poprzedni;
	private Button button_nastepny;
	private Button button_ostatni;
	
    // adres strony z pytaniem 
    String url_odczyt_wynikow_pytania;
	
    // prawa strona
	TextView txtPytanie;
	TextView txtTekst;
	TextView txtPunkty;

	/**
	 * Saves the current number with direction code -2 and restarts this screen; the new instance
	 * sends both to the script, which replies with the number to show as numer_po.
	 */
	public void PierwszeOdp(View v)
	{
		// zapamietaj biezace pytanie
	    edytor.putInt("numer_pytania", biez_pyt);
		// zapamiętaj kierunek
	    edytor.putInt("kierunek",-2);
	    
	    // commit writes synchronously, so both values are stored before the new instance's
	    // onCreate reads them.
	    edytor.commit();
	    
		// wczytujemy następna strone aktywnosci
		Intent intencja = new Intent(getApplicationContext(), WynikiPytania.class);
		startActivity(intencja);
		// Finishing after startActivity keeps repeated navigation from piling copies of this
		// screen onto the back stack.
		finish();
		
	}

	/**
	 * Same steps as PierwszeOdp, with direction code -1.
	 */
	public void PoprzednieOdp(View v)
	{
		// zapamietaj biezace pytanie
	    edytor.putInt("numer_pytania", biez_pyt);
		// zapamiętaj kierunek
	    edytor.putInt("kierunek",-1);
	    
	    edytor.commit();
	    
		// wczytujemy następna strone aktywnosci
		Intent intencja = new Intent(getApplicationContext(), WynikiPytania.class);
		startActivity(intencja);
		
		finish();
	}

	/**
	 * Direction code 1, which is also the value onCreate assumes when nothing has been saved.
	 */
	public void NastepneOdp(View v)
	{
		// zapamietaj biezace pytanie
	    edytor.putInt("numer_pytania", biez_pyt);
		// zapamiętaj kierunek
	    edytor.putInt("kierunek", 1);
	    
	    edytor.commit();
	    
		// wczytujemy następna strone aktywnosci
		Intent intencja = new Intent(getApplicationContext(), WynikiPytania.class);
		startActivity(intencja);
		
		finish();
	}

	/**
	 * Same steps as the other handlers, with direction code 2.
	 */
	public void OstatnieOdp(View v)
	{
		edytor.putInt("numer_pytania", biez_pyt);
		edytor.putInt("kierunek",2);
	    
	    edytor.commit();
	    
		// wczytujemy następna strone aktywnosci
		Intent intencja = new Intent(getApplicationContext(), WynikiPytania.class);
		startActivity(intencja);
		
		finish();
	}
	
	/**
	 * Shows the dialog built by onCreateDialog without a title bar; requestWindowFeature must be
	 * called before show.
	 */
	public void MenuOdp(View v)
	{
		Dialog dialog = onCreateDialog();
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().getAttributes();
	    dialog.show();
		
	}
	
	private String Ustaw_sciezke(String stara)
	{
		String usta=sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa="http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa+stara;
	}
	
	/**
	 * Scans for the interface named wlan0 and writes each hardware address byte as lowercase hex
	 * without zero padding, joined by colons, so bytes 0x0A and 0xFF give a:ff. Returns an empty
	 * string when there is no wlan0, it has no hardware address, or any exception is thrown.
	 */
	public static String getMacAddr() 
	{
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
	                res1.append(Integer.toHexString(b & 0xFF) + ":");
	            }

	            // Guards an empty address array, which leaves no trailing colon to delete.
	            if (res1.length() > 0) {
	                res1.deleteCharAt(res1.length() - 1);
	            }
	            return res1.toString();
	        }
	    } catch (Exception ex) {
	    }
	    return "";
	}
	
    /**
     * Builds, without showing, a dialog with the points scored out of max_pkt and their
     * percentage; its OK button closes the dialog and finishes this activity.
     */
    public Dialog onCreateDialog()
    {
        // Build the dialog and set up the button click handlers
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	// Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View mView = inflater.inflate(R.layout.pokaz_wyniki_testu, null);
        
        TextView txtpkt=(TextView) mView.findViewById(R.id.wynik_testu_pkt);
        TextView txtproc=(TextView) mView.findViewById(R.id.wynik_testu_proc);
        
        String napis;
        int procent;
        napis=Integer.toString(zdobyto)+" pkt / "+Integer.toString(max_pkt);
        // Integer division runs before Math.round, so the percentage is truncated: 2 of 3 points
        // gives 200/3 = 66. max_pkt must be nonzero, or the division throws ArithmeticException.
        procent=Math.round(zdobyto*100/max_pkt);
        
		txtpkt.setText(napis);
		txtproc.setText("("+Integer.toString(procent)+"%)");
        
        builder.setView(mView)
        
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
          	@Override
          	public void onClick(DialogInterface dialog, int id)
          	{
         		// przejscie na poprzedni ekran
         		dialog.dismiss();
         		finish();
         	}
        });
             
        return builder.create();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
	    // kolejne karty
        sharedPreferences = getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
    	edytor=sharedPreferences.edit();
        
        // With nothing saved yet, the first request asks for question 0 with direction 1.
        biez_pyt=sharedPreferences.getInt("numer_pytania",0);
        kierunek=sharedPreferences.getInt("kierunek",1);
        
        // adres WiFi
 	    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
 	    wifiManager.getConnectionInfo();
 	    
 	    // The ID preference, not a hardware address, is what macadres holds as decimal text and
 	    // what is sent as adresMac.
 	    numerID=sharedPreferences.getInt("ID", 0);
 	    macadres=Integer.toString(numerID);
 	    
	    // adres skryptu z wynikami pytania
	    url_odczyt_wynikow_pytania = Ustaw_sciezke("pokaz_wyniki_pytania.php");
	    
	    // tworzymy RequestHandler
     	requestHandler = new RequestHandler();
	
	    ///// ListView - czesc wspolna /////
        ListaOpcji = new ArrayList<HashMap<String, String>>();
       	
        // wczytujemy
       	new OdczytajWynikiPytania().execute();
        ///// ListView - czesc wspolna /////
    	
    }    

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(loading != null) loading.dismiss();
    }
    
    class OdczytajWynikiPytania extends AsyncTask<String, String, String>
    {
    
    /**
     * przed rozpoczeciem watku
     * przygotowujemy okienko postepu "Odczyt listy ..."
     * */
    int sukces;
    
    int liczba_opcji;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        pDialog = new ProgressDialog(WynikiPytania.this);
        pDialog.setMessage("Odczyt listy ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
    }
 
    /**
     * pobieramy Szczegoly testu w tle
     * */
    @Override
    protected String doInBackground(String... args)
    {
        // budowanie parametru
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	// The script receives the user ID, the previous question number and the direction code,
    	// and it chooses which question to return.
    	params.add(new BasicNameValuePair("adresMac", macadres));
    	params.add(new BasicNameValuePair("numer", Integer.toString(biez_pyt)));
    	params.add(new BasicNameValuePair("kierunek", Integer.toString(kierunek)));
        
        // pobieramy info o pojedynczym pytaniu w formacie JSONa
        JSONObject json = jsonParser.makeHttpRequest(url_odczyt_wynikow_pytania, "GET", params);
		
 
        try
        {
        	// sprawdzanie znacznika sukces
            sukces = json.getInt("sukces");
            // biez_pyt is overwritten with the server's numer_po, so the heading and the next
            // navigation step both use the number actually shown. These keys are read before
            // sukces is tested, so a response lacking any of them jumps to the catch with the
            // later fields left unset.
            biez_pyt = json.getInt("numer_po");
            obrazek = json.getInt("obrazek");
            tekst_pytania = json.getString("tekst");
            punkty = json.getInt("punkty");
            id_upr = json.getInt("id_upr");
            
            if (sukces == 1)
            {
            	max_pkt = json.getInt("max_pkt");
            	zdobyto = json.getInt("zdobyto");
            	
            	// pobieramy opcje odpowiedzi
				opcje = json.getJSONArray("opcje");
				
				liczba_opcji = opcje.length();
				
				// czytamy kazda linie w petli
				for (int i = 0; i < liczba_opcji; i++)
				{
					JSONObject c = opcje.getJSONObject(i);

					// pobieramy info z linii
					String id = c.getString("id");
					String tekst  = c.getString("tekst");
					int poprawnie = c.getInt("poprawnie");
					String wlacz = c.getString("wlacz");
					
					// tworzymy hashmape
					HashMap<String, String> map = new HashMap<String, String>();

					// dodajemy kazdy element hashmapa => KEY => VALUE
					map.put("id", id);
					map.put("tekst", tekst);
					// poprawnie equal to 1 becomes the label POPRAWNA; any other value becomes an
					// empty string.
					if (poprawnie == 1) map.put("poprawnie", "POPRAWNA"); else map.put("poprawnie", "");
					// wlacz is stored as X only when it equals "1"; otherwise the key is absent
					// from the map.
					if (wlacz.equals("1")) map.put("wlacz", "X");
					
					// dodajemy linie do tablicy
					ListaOpcji.add(map);					
				}
			}
            else
            {
				// A response whose sukces is not 1 finishes the activity; onPostExecute then skips
				// building the screen, so no layout is ever set.
				finish();
            }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
        
        return null;
    }
    
    /**
     * po pobraniu info o pytaniu
     * usuwamy okienko postępu
     * **/
    @Override
    protected void onPostExecute(String file_url)
    {
        // dismiss the dialog once got all details
    	pDialog.dismiss();
        
        // onCreate sets no layout, so every view below exists only after this successful branch
        // calls setContentView.
        if (sukces == 1)
	 	{
	        // czy dany ekran ma obrazek
			if (obrazek > 0)
		 	{
				rek=1;
			}
			
			// obrazek above 0 picks the layout with an image, 0 the one without; a negative value
			// sets neither and leaves rek at its previous value.
			if (obrazek == 0)
		 	{
				rek=2;
			}
			
			if (rek == 1)
			{
				setContentView(R.layout.wyniki_pytania);
			}
			
			if (rek == 2)
			{
				setContentView(R.layout.wyniki_pytania_bez);
			}
			
			// imageViewOdp exists only in the wyniki_pytania layout, so it is looked up only for
			// that one.
			if (rek == 1)
			{
				imageView = (ImageView) findViewById(R.id.imageViewOdp);
			}
			
			txtPytanie = (TextView) findViewById(R.id.textPytanieOdp);
			
			czcionka=txtPytanie.getTop();
			rodzajEkranu=getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			
			txtTekst = (TextView) findViewById(R.id.textTekstOdp);
			
			napis="Pytanie nr ";
			// Example: numer_po 5 gives the heading Pytanie nr 5.
			napis=napis+Integer.toString(biez_pyt);
			
			txtPytanie.setText(napis);
			txtTekst.setText(tekst_pytania);
			
			button_pierwszy = (Button) findViewById(R.id.pierwszeOdp);
			button_poprzedni = (Button) findViewById(R.id.poprzednieOdp);
			button_nastepny = (Button) findViewById(R.id.nastepneOdp);
			button_ostatni = (Button) findViewById(R.id.ostatnieOdp);
			
			button_pierwszy.setText("<<");
			button_poprzedni.setText("<");
			button_nastepny.setText(">");
			button_ostatni.setText(">>");
			
			txtPunkty = (TextView) findViewById(R.id.textPunktyOdp);
			txtPunkty.setText(Integer.toString(punkty)+" pkt");
			
			// Must follow setContentView and the imageView lookup, because the image task writes
			// into imageView.
			if (rek == 1)
			{
				getImage();
			}
			
			///// ListView - czesc wspolna /////
            list=(ListView) findViewById(R.id.ListaOdpowiedzi);
            ///// ListView - czesc wspolna /////
   		 	
			// ustawiamy adapter listy na watku UI
            runOnUiThread(new Runnable()
     		{
                 @Override
                 public void run()
                 {
	            	 ///// ListView - czesc wspolna /////
	                 ListAdapter adapter = new SpecjalnyAdapter(
             				WynikiPytania.this, ListaOpcji,
             				 R.layout.list_wynpyt, new String[] { "tekst", "wlacz" , "poprawnie"},
                              new int[] { R.id.wptekst, R.id.wpzaznacz , R.id.wppoprawnie});
                	 list.setAdapter(adapter);
                	 ///// ListView - czesc wspolna /////
     			}
     		});
	 	}
	}// koniec post execute   
}
    
    /**
     * Runs a local AsyncTask that requests odczyt_grafiki.php with obrazek as the id parameter and
     * decodes the response stream into a Bitmap. A malformed URL, an I/O error or an undecodable
     * body yields null, which is still passed to setImageBitmap.
     */
    private void getImage() 
    { 
		final String id = Integer.toString(obrazek);
		
	    //Creating an asynctask object and executing it
		class GetImage extends AsyncTask<String, Void, Bitmap>  
		{
	        
	        //Showing a progress dialog while our image loads
	        @Override
	        protected void onPreExecute() 
	        {
	            super.onPreExecute();
	            
	            // The loading dialog cannot be cancelled, so it stays until onPostExecute (or
	            // onDestroy) dismisses it.
	            loading = ProgressDialog.show(WynikiPytania.this,"Ładowanie obrazka ... ", null,false,false);
	        }
	 
	        //Dismissing the progress dialog after our image is loaded
	        @Override
	        protected void onPostExecute(Bitmap b) 
	        {
	            super.onPostExecute(b);
	            
	            loading.dismiss();
	            
	            imageView.setImageBitmap(b);
	        }
	 
	        //Getting the image from our server
	        @Override
	        protected Bitmap doInBackground(String... params) 
	        {
	            // Takes the id passed to execute below; this local hides the outer final id of the
	            // same value.
	            String id = params[0];
	            String add = Ustaw_sciezke("odczyt_grafiki.php?id="+id);
	            
	            URL url;
	            
	            Bitmap image = null;
	            
	            try 
	            {
	                url = new URL(add);
	                InputStream strumien = url.openConnection().getInputStream();
	                image = BitmapFactory.decodeStream(strumien);
	                strumien.close();
					
	            } 
	            catch (MalformedURLException e)
	            {
	                e.printStackTrace();
	            } 
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
	            
	            return image;
	            
	        }
		}
		
		GetImage gi = new GetImage();
	    gi.execute(id);
	}
}
