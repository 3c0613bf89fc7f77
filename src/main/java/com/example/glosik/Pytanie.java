/*
 * Runs one question of a test session: it restores the question's settings from SharedPreferences,
 * picks one of four layouts by rek (image or not, one answer or several), loads the answer options
 * from the server and builds radio buttons or checkboxes for them. OdczytajOpcjeRB fills the
 * parallel arrays tteksty, tnumery, wwlaczone and ppoprawnie, which the click handlers,
 * ObliczSume, Pokaz_odpowiedzi and WykonajWpis then read and change. A timed question runs
 * CountDownT and then, optionally, CountDownT1. Answers are posted by WykonajWpis. Navigation goes
 * through Sprawdz_activity, which saves the next question's settings to preferences and starts a
 * fresh instance of this activity. The call order is onCreate, then OdczytajOpcjeRB, then user or
 * timer actions, then WykonajWpis and Sprawdz_activity.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pytanie extends Activity{
	// URL to get dane
	String url_odczyt_opcji; 
	/**
	 * These endpoint URLs are built in onCreate by Ustaw_sciezke from the stored host and folder.
	 * The RB script receives single-choice votes and the CB script receives multiple-choice votes.
	 */
	String url_wpis_glosu_pyt;
	String url_odczyt_pytan;
	String url_activity_testu;
	String url_wpis_glosu_CB;
	String url_odczyt_grafiki = "http://192.168.0.122/glosik/odczyt_grafiki.php";

	// JSON Node array
	private static final String TAG_OPCJE = "opcje";

	
	// Progress Dialog
	private ProgressDialog pDialog;
	ProgressDialog loading;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	/**
	 * Holds the last vote response. WykonajWpis writes it on its background thread.
	 */
	JSONObject json;
	/**
	 * Option array from the last successful OdczytajOpcjeRB response.
	 */
	JSONArray opcje = null;
	JSONArray pytania = null;

	//potrzebne
	LinearLayout  LL; //uchwyt do LinerLayout
	LinearLayout  lej; //uchwyt do LinerLayout
	RadioGroup rgp;
	/**
	 * Number of answer options and the length of all four parallel arrays. While it is 0, or
	 * wwlaczone is not yet allocated, ObliczSume returns 0 without reading wwlaczone.
	 */
	int liczba_RB=0; 
	int ilosc_pytan = 0; 
	/**
	 * Parallel arrays indexed by option position 0..liczba_RB-1. Each option's view gets id
	 * position+1, so handlers recover the index as getId()-1.
	 */
	String[] tteksty;
	String[] ppytania;
	int[] ppoprawnie;
	/**
	 * Server ids of the options. These, not the positions, are what the vote requests send.
	 */
	int[] tnumery;
	/**
	 * Selection flags, 0 or 1, initialised from the server's "wlacz" field and then updated by the
	 * click and check handlers.
	 */
	int[] wwlaczone; 
	/**
	 * Index of the most recently clicked option. It is -1 after a single-choice load that has no
	 * preselected option.
	 */
	int  wybor; 
	String skrot = ""; 
	int wyswietlaj_wyniki;
	int pokaz_pytanie = 0;
	int pokaz_odpowiedz = 0; 
	int biez_pyt=0;
	/**
	 * Navigation direction, +1 or -1. It is written to preferences before Sprawdz_activity runs,
	 * and that task reads it back from there.
	 */
	int kierunek; 
	String napis;
	String tekst_pytania;
	int obrazek;
	int glosowanie;
	int powtorny_wybor;
	int czas_pytania;
	int czas_przerwy;
	int rowny_start;
	int ile_glosow;
	int id_upr;
	/**
	 * Layout mode 1..4 set in onCreate. Values below 3 use a RadioGroup, values above 2 use
	 * checkboxes.
	 */
	int rek;
	
	private Button button; 
	private Button buttonLewy;
	private Button buttonPrawy;
	ImageView imageView;
	TextView txtGlosowanie;
	TextView txtTekst;
	TextView txtPunkty;
	private ProgressBar firstBar = null;
	/**
	 * postep is the remaining time in ms shown on the progress bar, and skok is the timer tick
	 * interval in ms. Both are set in OdczytajOpcjeRB.
	 */
	private int postep = 0, skok = 0;

	int wykonaj = 1; 
	Time czas_startu;
	Time czas_konca;
	/**
	 * Whole seconds between czas_startu, set when the options appear, and the moment WykonajWpis
	 * sends the vote.
	 */
	Long roznica_czasu;
	
	int czcionka;
	AlertDialog alertDialog;
	/**
	 * Server id of the chosen single-choice option. It stays 0 until an option is preselected or
	 * clicked.
	 */
	int wybor_opcji=0;
	/**
	 * Despite the name, this holds the stored "ID" preference as text, and it is sent as the
	 * "adresMac" parameter.
	 */
	String macadres;
	
    CountDownT timer;
    CountDownT1 timer_przerwy;
	
	/**
	 * Set to 1 while the matching timer has been started. onDestroy, ZatwierdzWynikPyt and
	 * Sprawdz_activity check these flags before calling cancel, because the timer fields are null
	 * until then.
	 */
	int jest_czas = 0;
	int jest_przerwa = 0;
	
	/**
	 * Screen size bucket taken from the configuration. Normal and larger sizes get their own text
	 * sizes and drawables; smaller sizes keep the defaults.
	 */
	int rodzajEkranu;
	int maska;
	
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	private RequestHandler requestHandler;
	LinearLayout.LayoutParams params_label;
	int numerID;
	
	/**
	 * Question countdown. Each tick lowers postep by skok and redraws the bar, and the bar is
	 * hidden once postep reaches zero. When time runs out it shows the correct answers if enabled,
	 * submits a vote the user never confirmed, and then either starts the break timer or unlocks
	 * navigation.
	 */
	public class CountDownT extends CountDownTimer
	{
	    public CountDownT(long InMillisSeconds, long TimeGap) {
	        super(InMillisSeconds, TimeGap);
	    }
	    @Override
	    public void onTick(long InMillisSeconds) {
	        // Example: czas_pytania 30 gives postep 30000 and skok 1500. postep is raised to 31500
	        // before start, so the first tick brings the bar back to the full 30000.
	        postep = postep - skok;
	        if(postep > 0) {
	            firstBar.setProgress(postep);

	        }
	        else {
	            firstBar.setVisibility(View.GONE);
	        }
	    }
	    @Override
	    public void onFinish() {
	        if(wyswietlaj_wyniki == 1) Pokaz_odpowiedzi();

	        // A still-enabled confirm button means the user never submitted. It is disabled first
	        // so this vote is sent only once.
	        if(button.isEnabled()){
	            button.setEnabled(false);
		        new WykonajWpis().execute();
	        }
	        // czas_przerwy is already in ms here, because OdczytajOpcjeRB converted it. The break
	        // timer uses its full length as the interval, so only onFinish matters.
	        if(czas_przerwy > 0){
		        timer_przerwy = new CountDownT1(czas_przerwy,czas_przerwy);
		        timer_przerwy.start();
		        jest_przerwa = 1;
	        }
	        else
	        {
		        buttonLewy.setEnabled(true);
		        buttonPrawy.setEnabled(true);
	        }
	    }
	}

	/**
	 * Break timer between questions. When it ends, the activity moves forward to the next
	 * question.
	 */
	public class CountDownT1 extends CountDownTimer
	{
	    public CountDownT1(long InMillisSeconds, long TimeGap) {
	        super(InMillisSeconds, TimeGap);
	    }
	    @Override
	    public void onTick(long InMillisSeconds) {

	    }
	    @Override
	    public void onFinish() {
	        Pokaz_nastepne();
	    }
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(jest_czas == 1){ 
	        timer.cancel();
        }
        if(jest_przerwa == 1){
	        timer_przerwy.cancel();
        }
        if(loading != null) loading.dismiss();
    }
    
    /**
     * Confirm-button handler, with behaviour that depends on timing mode. A timed question without
     * an equal start stops the countdown, submits and reveals the answers at once. A timed
     * question with an equal start only submits, and the countdown's onFinish reveals the answers
     * later. With nothing selected and powtorny_wybor 1, it moves to the next question. An untimed
     * question with at least one selection submits and reveals.
     */
    public void ZatwierdzWynikPyt(View v) {
        button.setEnabled(false);
        buttonLewy.setEnabled(true);
        buttonPrawy.setEnabled(true);
        
        if(rowny_start == 0 && czas_pytania > 0)
        { 
	        postep = 0;
	        if(jest_czas == 1) timer.cancel();
	        // Clearing the flag stops onDestroy and Sprawdz_activity from cancelling this timer
	        // again.
	        jest_czas = 0;
	        new WykonajWpis().execute();
            if(wyswietlaj_wyniki == 1) Pokaz_odpowiedzi();
	    }
        if(rowny_start == 1 && czas_pytania > 0) 
        {
	        new WykonajWpis().execute();
	    }
        // For single choice the sum is 0 or 1. For checkboxes it is the number ticked.
        if(ObliczSume() == 0 && powtorny_wybor == 1){
            Pokaz_nastepne();
        }

        if(ObliczSume() > 0 && rowny_start == 0 && czas_pytania == 0)
        { 
	        new WykonajWpis().execute();
            if(wyswietlaj_wyniki == 1) Pokaz_odpowiedzi();
	    }        	        
     }    
 
    private String Ustaw_sciezke(String stara){
        String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
        String nowa = "http://" + usta + "/" + sharedPreferences.getString("folder", "glosik") +  "/"; 
        return nowa + stara; 
    }
    
    /**
     * Rebuilds the option views after answering. Correct options get a green bold background, and
     * selected wrong ones get a red bold background; the checked state comes from wwlaczone. The
     * new radio buttons get no click listener, so clicks no longer update wwlaczone or
     * wybor_opcji. The checkboxes keep a toggle listener.
     */
    private void Pokaz_odpowiedzi(){
		RadioButton rdbtn;
		int i; 
        if(rek < 3){
            
        	// The old nested RadioGroup is removed, and a fresh one holding the recoloured buttons
        	// replaces it.
        	rgp.removeAllViews();
            RadioGroup ll=new RadioGroup(this);
            ll.setOrientation(RadioGroup.VERTICAL);
        	for(i = 1; i <= liczba_RB; i++)
        	{
        		rdbtn = new RadioButton(this);
                rdbtn.setId(i);
                rdbtn.setText(tteksty[i-1]);
                if(wwlaczone[i-1] == 1){
                	rdbtn.setChecked(true);
                }
                else
                {
                	rdbtn.setChecked(false);
                }
                if(ppoprawnie[i-1]==1)
                { 
                    rdbtn.setBackgroundColor(0xFF00FF00);
                    rdbtn.setTypeface(null, Typeface.BOLD);
                }
                else if(wwlaczone[i-1] == 1){
                    rdbtn.setBackgroundColor(Color.parseColor("#ff6254"));
                    rdbtn.setTypeface(null, Typeface.BOLD);
                }
                // Only normal-size and larger screens get custom drawables, text size and padding.
                // Small screens keep the defaults.
                if(rodzajEkranu == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                	rdbtn.setButtonDrawable(R.drawable.radiodraw); 
                    rdbtn.setTextSize(16);
                    rdbtn.setPadding(30, 10, 0, 10);
                }
                if(rodzajEkranu > Configuration.SCREENLAYOUT_SIZE_NORMAL){
                	rdbtn.setButtonDrawable(R.drawable.radiodraw_duzy); 
                	rdbtn.setTextSize(28);
                    rdbtn.setPadding(50, 5, 0, 5);
                }
                ll.addView(rdbtn);
        	}
            rgp.addView(ll);  
        }  
        if(rek > 2){
        	LL.removeAllViews(); 
        	
        	for(i = 1; i <= liczba_RB; i++)
        	{
        		CheckBox chb = new CheckBox(this);
        		chb.setId(i);
        		chb.setText(tteksty[i-1]);
        		if(wwlaczone[i-1]==1)
        		{
        			chb.setChecked(true);
        		}
        		else
        		{
        			chb.setChecked(false);
        		}
                if(ppoprawnie[i-1]==1){ 
                    chb.setBackgroundColor(0xFF00FF00);
                    chb.setTypeface(null, Typeface.BOLD);
                }
                else if(wwlaczone[i-1] == 1){
                    chb.setBackgroundColor(Color.parseColor("#ff6254"));
                    chb.setTypeface(null, Typeface.BOLD);
                }	        		
        		if(rodzajEkranu == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
        			chb.setButtonDrawable(R.drawable.checkdraw); 
        			chb.setTextSize(16);
        			chb.setPadding(30, 10, 0, 10);
        		}
        		if(rodzajEkranu > Configuration.SCREENLAYOUT_SIZE_NORMAL){
        			chb.setButtonDrawable(R.drawable.checkdraw_duzy); 
        			chb.setTextSize(28);
        			chb.setPadding(50, 5, 0, 5);
        		}
        	  
        		// The listener is attached after setChecked, so setting the initial state does not
        		// flip the flag in wwlaczone.
        		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        			@Override
        			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
        				wybor=buttonView.getId()-1;  
 
        				if(wwlaczone[wybor] == 0){
        					wwlaczone[wybor] = 1;
        				}
        				else{
        					wwlaczone[wybor] = 0;
        				}	  	  	 
        			}
        		});
        		LL.addView(chb);
        	}  
        }
    }
    
    /**
     * Same as pressing the forward button: it stores the current number and direction +1, then
     * asks the server for the next question.
     */
    private void Pokaz_nastepne(){
        edytor.putInt("numer_pytania", biez_pyt);
        edytor.putInt("kierunek", 1);
        edytor.commit(); 
        new Sprawdz_activity().execute();
    }
    
    /**
     * Counts the selected options by summing the 0/1 flags in wwlaczone.
     */
    public int ObliczSume(){
        int suma = 0, i;
        if(wwlaczone == null) return 0;
        for(i = 0; i < liczba_RB; i++){
            suma = suma + wwlaczone[i]; 
        }
        return suma; 
    }
    
    /**
     * Finds the interface named wlan0 and formats its hardware address as colon-separated hex.
     * Returns "" when the interface is absent, has no address, or any exception occurs.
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
                	// Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "ff"
                	// instead of "ffffffff". Values below 16 get a single digit, so 0x0A becomes
                	// "a".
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
    
    /**
     * Restores the question settings that Sprawdz_activity saved, picks the layout by rek, wires
     * up the views and endpoint URLs, then starts the image and option loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sharedPreferences = getSharedPreferences("com.example.glosik", MODE_PRIVATE);
        edytor = sharedPreferences.edit();
        biez_pyt = sharedPreferences.getInt("numer_pytania", 0);
        tekst_pytania = sharedPreferences.getString("tekst_pytania", "");
        obrazek = sharedPreferences.getInt("obrazek", 0);
        glosowanie = sharedPreferences.getInt("pytanie", 0);
        powtorny_wybor = sharedPreferences.getInt("powtorny_wybor", 0);
        czas_pytania = sharedPreferences.getInt("czas_pytania", 0);
        czas_przerwy = sharedPreferences.getInt("czas_przerwy", 0);
        rowny_start = sharedPreferences.getInt("rowny_start", 0);
        wyswietlaj_wyniki = sharedPreferences.getInt("wyswietlaj_wyniki", 0);
        ile_glosow = sharedPreferences.getInt("ile_glosow", 0);
        id_upr = sharedPreferences.getInt("id_upr", 0);
        kierunek = sharedPreferences.getInt("kierunek", 1);
        // rek: 1/2 single choice with/without image, 3/4 multiple choice with/without image
        if(obrazek > 0 && ile_glosow == 1) rek = 1;
        if(obrazek == 0 && ile_glosow == 1) rek = 2;
        if(obrazek > 0 && ile_glosow > 1) rek = 3;
        if(obrazek == 0 && ile_glosow > 1) rek = 4;
        if(rek == 1) setContentView(R.layout.pytanie);
        if(rek == 2) setContentView(R.layout.pytanie_bez);
        if(rek == 3) setContentView(R.layout.pytanie_cb);
        if(rek == 4) setContentView(R.layout.pytanie_cb_bez);
        buttonLewy = (Button) findViewById(R.id.buttonLewyPyt);
        buttonPrawy = (Button) findViewById(R.id.buttonPrawyPyt);
        buttonLewy.setText("<");
        buttonPrawy.setText(">");
        // A timed question keeps navigation locked until CountDownT finishes with no break
        // configured. With a break, the activity moves on automatically instead.
        if(czas_pytania > 0){
	        buttonLewy.setEnabled(false);
	        buttonPrawy.setEnabled(false);
        }
        button = (Button) findViewById(R.id.buttonPyt);
        if(rek == 1 || rek == 3) imageView = (ImageView) findViewById(R.id.imageViewPyt);
        txtGlosowanie = (TextView) findViewById(R.id.textGlosowaniePyt);
        txtPunkty = (TextView) findViewById(R.id.textPunktyPyt);
        txtPunkty.setVisibility(View.INVISIBLE);
        czcionka = txtGlosowanie.getTop();
        // Masking screenLayout isolates the size bucket so it can be compared with
        // SCREENLAYOUT_SIZE_NORMAL.
        rodzajEkranu = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        maska = Configuration.SCREENLAYOUT_SIZE_MASK; 
        lej = (LinearLayout) findViewById(R.id.ll_rgp_pyt);
        txtTekst = (TextView) findViewById(R.id.textTekstPyt);
        if(rek > 2)  LL = (LinearLayout) findViewById(R.id.LiLaCBPyt); 
        if(rek < 3) rgp = (RadioGroup) findViewById(R.id.radiogroupPyt);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
        numerID = sharedPreferences.getInt("ID", 0);
        macadres = Integer.toString(numerID);
        url_odczyt_opcji = Ustaw_sciezke("odczyt_opcji_pyt.php");
        url_wpis_glosu_pyt = Ustaw_sciezke("wpis_glosu_pyt_RB.php");
        url_odczyt_pytan = Ustaw_sciezke("odczyt_pytan.php");
        url_activity_testu = Ustaw_sciezke("sprawdz_activity_testu.php");
        url_wpis_glosu_CB = Ustaw_sciezke("wpis_glosu_pyt_CB.php");
        requestHandler = new RequestHandler();
        params_label = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f);
        firstBar =(ProgressBar)findViewById(R.id.firstBar);
        czas_startu = new Time();
        czas_konca = new Time();
        napis = "Pytanie nr ";
        napis = napis + Integer.toString(biez_pyt);
        txtGlosowanie.setText(napis);
        txtTekst.setText(tekst_pytania);
        // Only layouts 1 and 3 contain the image view, so only they load the picture.
        if(rek == 1 || rek == 3) getImage(); 
        new OdczytajOpcjeRB().execute();
    }

    /**
     * Downloads the picture whose id is obrazek on a background thread and shows a non-cancelable
     * progress dialog meanwhile. On a URL or IO failure the bitmap is null, and the image view is
     * set to null.
     */
    private void getImage() {
        final String id = Integer.toString(obrazek);

        class GetImage extends AsyncTask<String,Void,Bitmap> {
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(Pytanie.this, "Ładowanie obrazka ... ", null,false,false);
            }
            
            @Override
            protected void onPostExecute(Bitmap b) {
                super.onPostExecute(b);
                loading.dismiss();
                imageView.setImageBitmap(b);
            }
            
            @Override
            protected Bitmap doInBackground(String... params) {
                String id = params[0];
                String add = Ustaw_sciezke("odczyt_grafiki.php?id=" + id);
                URL url;
                Bitmap image = null;
                try {
                    url = new URL(add);
                    InputStream strumien = url.openConnection().getInputStream();
                    image = BitmapFactory.decodeStream(strumien);
                    strumien.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } 
                return image;
            }
        }
        GetImage gi = new GetImage();
        gi.execute(id);
    }
  
    /**
     * Back navigation. It commits direction -1 before starting the task, because Sprawdz_activity
     * reads "kierunek" from preferences rather than from the field.
     */
    public void LewyPyt(View v) {
        edytor.putInt("numer_pytania", biez_pyt);
        edytor.putInt("kierunek", -1);
        edytor.commit(); 
        new Sprawdz_activity().execute();
    }
    
    /**
     * Forward navigation, which stores direction +1 just as Pokaz_nastepne does.
     */
    public void PrawyPyt(View v) {
        edytor.putInt("numer_pytania", biez_pyt);
        edytor.putInt("kierunek", 1);
        edytor.commit(); 
        new Sprawdz_activity().execute();
    }
   
    /**
     * Posts the vote with the elapsed time. Single choice sends the selected option's server id.
     * Multiple choice sends the count plus one entry per ticked box, numbered CB1, CB2 and so on
     * in option order. On success it can show the points returned.
     */
    class WykonajWpis extends AsyncTask<String, String, String> {
    	int sukces = 0, czy_glosowal = 0, status = 0, licznik = 0, punkty = 0;
    	String opcja;
    	 
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		pDialog = new ProgressDialog(Pytanie.this);
    		pDialog.setMessage("Zapisywanie głosu ...");
    		pDialog.setIndeterminate(false);
    		pDialog.setCancelable(true);
    	}

    	protected String doInBackground(String... args) {  
    		czas_konca.setToNow();
    		// Integer division drops the fraction, so 12800 ms becomes 12 seconds.
    		roznica_czasu = (czas_konca.toMillis(false) - czas_startu.toMillis(false))/1000;
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("adresMac", macadres));
    		params.add(new BasicNameValuePair("glosowanie", Integer.toString(glosowanie)));
    		params.add(new BasicNameValuePair("czas_odpowiedzi", Long.toString(roznica_czasu))); 
    		// If nothing was chosen, "opcja" is sent as 0.
    		if(rek < 3) params.add(new BasicNameValuePair("opcja", Integer.toString(wybor_opcji))); 
    		if(rek >2){ 
    			params.add(new BasicNameValuePair("liczba", Integer.toString(ObliczSume())));
        		// Example: options at positions 2 and 4 are ticked with ids 17 and 40. This sends
        		// liczba=2, CB1=17 and CB2=40. licznik starts at 0 for each new task instance.
        		for(int i = 1; i <= liczba_RB;i++){
        			if(wwlaczone[i-1] == 1){
        				licznik = licznik + 1; 
        				napis = "CB" + Integer.toString(licznik);
        				params.add(new BasicNameValuePair(napis, Integer.toString(tnumery[i-1])));
        			}
        		} 
    		}
    		// getting JSON Object
    		if(rek < 3) json = jsonParser.makeHttpRequest(url_wpis_glosu_pyt, "POST", params);
    		if(rek > 2) json = jsonParser.makeHttpRequest(url_wpis_glosu_CB, "POST", params);
    		
    		// If either key is missing, the fields keep their earlier values (0 by default), so no
    		// score is shown.
    		try {
    			sukces = json.getInt("sukces"); 
    			punkty = json.getInt("punkty"); 
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

    		return null;
    	}

    	/**
    	 * After completing background task Dismiss the progress dialog
    	 * **/
    	protected void onPostExecute(String file_url) { 
    		// Points are shown only when result display is enabled for this question.
    		if(sukces == 1 && wyswietlaj_wyniki == 1) {
    			txtPunkty.setVisibility(View.VISIBLE);
    			txtPunkty.setText(Integer.toString(punkty) + " pkt");
    		}
    		pDialog.dismiss(); 
    	} 
    }
    
    /**
     * Asks the server which question to show next from the current number and direction. Its
     * fields shadow the activity's settings, so the response does not change the running question.
     * biez_pyt and id_upr are not shadowed and are updated directly.
     */
    class Sprawdz_activity extends AsyncTask<String, String, String> {
     	int sukces_testu, glosowanie, ile_glosow, obrazek, powtorny_wybor, czas_pytania, czas_przerwy, rowny_start, wyswietlaj_wyniki;
    	String tekst_pytania;
     	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		pDialog = new ProgressDialog(Pytanie.this);
    		pDialog.setMessage("Odczyt, które activity ...");
    		pDialog.setIndeterminate(false);
    		pDialog.setCancelable(true);
    	}

    	protected String doInBackground(String... args) {  
            // The direction comes from preferences, where the navigation caller committed it just
            // before execute.
            kierunek = sharedPreferences.getInt("kierunek", 1);
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("adresMac", macadres));
    		params.add(new BasicNameValuePair("numer", Integer.toString(biez_pyt)));
    		params.add(new BasicNameValuePair("kierunek", Integer.toString(kierunek))); 
    		JSONObject json = jsonParser.makeHttpRequest(url_activity_testu, "GET", params);
    		
    		try {
    			sukces_testu = 0; 
    			sukces_testu = json.getInt("sukces"); 
    			
    			// Any response other than success closes the activity.
    			if(sukces_testu == 1)
    			{
    				tekst_pytania = json.getString("tekst");
    				obrazek = json.getInt("obrazek");
    				biez_pyt = json.getInt("numer_po");
    				glosowanie = json.getInt("pytanie");
    				powtorny_wybor = json.getInt("powtorny_wybor"); 
    		        czas_pytania = json.getInt("czas_pytania");
    		        czas_przerwy = json.getInt("czas_przerwy");
    		        rowny_start = json.getInt("rowny_start");
    		        wyswietlaj_wyniki = json.getInt("wyswietlaj_wyniki");
    		        ile_glosow = json.getInt("ile_glosow");
    		        id_upr = json.getInt("id_upr");
    			}
    			else
    			{
    				Pytanie.this.finish();
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		return null;
    	}
     	
    	/**
    	 * After completing background task Dismiss the progress dialog
    	 * **/
    	protected void onPostExecute(String file_url) { 
    		pDialog.dismiss();
    		if(sukces_testu == 1){
	    	    // A positive next number means there is another question. Its settings are saved
	    	    // for the new instance's onCreate to read, and this instance is finished. Zero or
	    	    // less ends the session.
	    	    if(biez_pyt > 0){
	    		    edytor.putInt("numer_pytania", biez_pyt);
	    		    edytor.putString("tekst_pytania", tekst_pytania);
	    		    edytor.putInt("obrazek", obrazek);
	    		    edytor.putInt("pytanie", glosowanie);
	    		    edytor.putInt("powtorny_wybor", powtorny_wybor);
	    		    edytor.putInt("czas_pytania", czas_pytania);
	    		    edytor.putInt("czas_przerwy", czas_przerwy);
	    		    edytor.putInt("rowny_start", rowny_start);
	    		    edytor.putInt("wyswietlaj_wyniki", wyswietlaj_wyniki);
	    		    edytor.putInt("ile_glosow", ile_glosow);
	    		    edytor.putInt("id_upr", id_upr);
	    		    edytor.commit();
	    		    Intent i = new Intent(getApplicationContext(), Pytanie.class);
	    		    // The countdown is cancelled so its onFinish cannot auto-submit or navigate
	    		    // after the switch.
	    		    if(jest_czas == 1) timer.cancel();
	    		    jest_czas = 0;
	    		    startActivity(i);
	    		    Pytanie.this.finish();
	            }
	    	    else
	    	    {
    			    Pytanie.this.finish();
	    	    }
    		}
    	} 
    }
 
    
    
    /**
     * Background Async Task that loads the answer options of the question
     * */
    class OdczytajOpcjeRB extends AsyncTask<String, String, String> {
    	int sukces, czy_glosowal, status;
    	 
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		pDialog = new ProgressDialog(Pytanie.this);
    		pDialog.setMessage("Odczyt listy ...");
    		pDialog.setIndeterminate(false);
    		pDialog.setCancelable(true);
    	}
    	
    	protected String doInBackground(String... args) { 
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("pytanie", Integer.toString(glosowanie)));
    		params.add(new BasicNameValuePair("id_upr", Integer.toString(id_upr))); 
    		// getting JSON string from URL
    		JSONObject json = jsonParser.makeHttpRequest(url_odczyt_opcji, "GET", params);
    		
    		try {
    			sukces = json.getInt("sukces");
    			
    			if(sukces == 1) {
    				opcje = json.getJSONArray(TAG_OPCJE);
    				liczba_RB = opcje.length();
    				tteksty = new String[liczba_RB];
    				tnumery = new int[liczba_RB];
    				
    				wwlaczone = new int[liczba_RB];  
    				ppoprawnie = new int[liczba_RB];  
    				
    				for(int i = 0; i < liczba_RB; i++) {
    					JSONObject c = opcje.getJSONObject(i);
    					// A space is appended to every option text.
    					tteksty[i] = c.getString("tekst") + " ";  
        				tnumery[i] = c.getInt("id");
        				
        				wwlaczone[i] = c.getInt("wlacz");  
        				ppoprawnie[i] = c.getInt("poprawnie"); 
    				}
    			}
    			else {
    				Pytanie.this.finish(); 
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		return null;
    	}
    	 
    	protected void onPostExecute(String file_url) {
    		
    		pDialog.dismiss();  
    		if(sukces == 1){ 
    			RadioButton rdbtn;
    			int i; 
    	        if(rek < 3){
    	            
            		
		            RadioGroup ll=new RadioGroup(Pytanie.this);
		            ll.setOrientation(RadioGroup.VERTICAL);
		            // wybor stays -1 unless the server marks an option as already selected. In
		            // that case wybor_opcji takes that option's id, so an unchanged selection is
		            // sent again on confirm.
		            wybor = -1;
		            for(i = 1; i <= liczba_RB; i++){
		        		rdbtn = new RadioButton(Pytanie.this);
		                rdbtn.setId(i);
		                rdbtn.setText(tteksty[i-1]);
		                if(wwlaczone[i-1] == 1){
		                	rdbtn.setChecked(true);
		                	wybor = i -1;
		                	wybor_opcji = tnumery[wybor];
		                }
		                else
		                {
		                	rdbtn.setChecked(false);
		                }
		                
		                
		                if(rodzajEkranu == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
		                	rdbtn.setButtonDrawable(R.drawable.radiodraw); 
		                    rdbtn.setTextSize(16);
		                    rdbtn.setPadding(30, 10, 0, 10);
		                }
		                if(rodzajEkranu > Configuration.SCREENLAYOUT_SIZE_NORMAL){
		                rdbtn.setButtonDrawable(R.drawable.radiodraw_duzy); 
		                rdbtn.setTextSize(28);
		                rdbtn.setPadding(50, 5, 0, 5);
		                }
   
		                rdbtn.setOnClickListener(new View.OnClickListener() {
		                    public void onClick(View v){
		                        ((RadioGroup)v.getParent()).check(v.getId());
		                        wybor = v.getId() - 1; 
		                        for(int i = 0; i < liczba_RB; i++) wwlaczone[i] = 0; 
		                        wwlaczone[wybor] = 1;
		                        wybor_opcji = tnumery[wybor]; 
		                    }
		                }); 

		        		ll.addView(rdbtn);
		        	}   
		            rgp.addView(ll);  
    	        }
    	         
    	        
    	        if(rek > 2){
    	        	
		        	for(i=1;i <= liczba_RB;i++){ 
		             	CheckBox chb = new CheckBox(Pytanie.this);
		     	        chb.setId(i); 	  
		     	        chb.setText(tteksty[i-1]);  
		     	        // This default checkbox drawable stays for small screens. The size
		     	        // branches below replace it on larger screens.
		     	        chb.setButtonDrawable(R.drawable.checkdraw);
                		if(wwlaczone[i-1]==1)
                		{
                			chb.setChecked(true); 
                		}
                		else
                		{
                			chb.setChecked(false); 
                		}
		          		if(rodzajEkranu == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
		          			chb.setButtonDrawable(R.drawable.checkdraw); 
		          			chb.setTextSize(16);
		          			chb.setPadding(30, 10, 0, 10);
		          		}
		          		if(rodzajEkranu > Configuration.SCREENLAYOUT_SIZE_NORMAL){
		          			chb.setButtonDrawable(R.drawable.checkdraw_duzy); 
		          			chb.setTextSize(28);
		          			chb.setPadding(50, 5, 0, 5);
		          		}
		                
		                 
		                         

		                // Attached after the initial setChecked so that loading the server's state
		                // does not toggle wwlaczone.
		                chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		     	              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		     	            	 wybor=buttonView.getId()-1;  
                			 
			       				if(wwlaczone[wybor] == 0){
			       					wwlaczone[wybor] = 1;
			       				}
			       				else{
			       					wwlaczone[wybor] = 0;
			       				}
		     	              }
		     	           }); 
		        		LL.addView(chb);
		     	    }
        		  
    	        }
    		            
	            // Example: czas_pytania 10 gives postep 10000 and skok 500, which is raised to the
	            // 1000 ms minimum. The timer then runs 12000 ms with a tick every 1000 ms.
	            if(czas_pytania > 0){
    		        postep = czas_pytania*1000;
    		        skok = postep/20; 
    		        if(skok < 1000) skok = 1000;
    		        // The break length is converted to ms here, once per activity instance, before
    		        // CountDownT uses it.
    		        czas_przerwy = czas_przerwy*1000;
    		        timer = new CountDownT(postep+(skok*2),skok);
    		        firstBar.setMax(postep);
    		        firstBar.setVisibility(View.VISIBLE);
    		        firstBar.setProgress(postep);
    		        // Adding one step means the first tick lowers postep back to the full value,
    		        // which the bar already shows.
    		        postep = postep + skok;
    		        pokaz_pytanie = 1; 
    		        timer.start();
    		        jest_czas = 1;
    		        // With an equal start, the navigation buttons are hidden for the whole
    		        // question.
    		        if(rowny_start == 1){
	    	            buttonLewy.setVisibility(View.INVISIBLE);
	    	            buttonPrawy.setVisibility(View.INVISIBLE);
    		        }
	            }
	            // The reference point for the response time that WykonajWpis reports.
	            czas_startu.setToNow();
    		}
    	} 

    }     
}
