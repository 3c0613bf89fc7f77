/*
 * An Android activity that is the main screen of a voting client. It registers the device's
 * attendance on a server with a numeric password, then polls the server every five seconds and
 * enables or relabels its buttons from the reply. Each network call is an AsyncTask subclass that
 * posts form pairs through jsonParser to a PHP endpoint, built from the server IP and folder
 * stored in SharedPreferences. Replies are written back to the same preferences for the other
 * screens. A typical run goes: attendance dialog, then UstawObecnosc, then SprawdzUprawnionego,
 * which starts the timer; each tick runs WykonajOdczyt, which may run Sprawdz_activity and open
 * Pytanie. The tasks and click handlers share plain outer fields such as haslo, sukces, obecny,
 * czy_opcje, ile_glosow, DostepDoDokumentow and ster.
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
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen activity; its inner task classes read and write the outer fields directly, so a
 * value one task sets is what the next click handler or task sees.
 */
public class EkranGlowny extends Activity {
	public TextView txtOsoba;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	Button btnUstawienia;
	Button btnGlosowanie;
	Button btnGlos;
	Button btnPorzadek;
	Button btnTest;
	
	/**
	 * Last password typed in a dialog, kept as text; UstawObecnosc and UstawDostep compare it with
	 * Integer.parseInt against the server's "hasloba", so the default "0" is numeric.
	 */
	String haslo = "0";
	/**
	 * Set to 1 when the attendance button still reads "Zgłoszenie obecności" (not present, so a
	 * click registers); set to 0 when it reads anything else (a click cancels).
	 */
	int zglos = 0;
	/**
	 * Written from background threads by UstawObecnosc, UstawDostep and WykonajOdczyt; ZglosGlos
	 * uses its own field of the same name instead.
	 */
	int sukces=0;
	/**
	 * Presence flag from the last WykonajOdczyt reply: 1 means present.
	 */
	int obecny=0;
	/**
	 * Device id returned by SprawdzUprawnionego; only a value above 0 enables the attendance
	 * button there.
	 */
	int urzadzenie = 0;
	/**
	 * Both come from the server in WykonajOdczyt; GlosujKlik uses them to pick the voting screen.
	 */
	int czy_opcje = 0;
	int ile_glosow = 0;
	TextView txtUrzadzenie;
	Button btnObecny;
	
	/**
	 * 1 makes the date dialog open WyborGlosowania on confirm, 2 makes it open WyborDokumentu; any
	 * other value opens nothing.
	 */
	int ster;       //sterowanie przyciskiem DATA - przy Wyniki i Dokumenty
	
	private static final String TAG_SUKCES = "sukces";
	private static final String TAG_OBECNY = "obecny";
	private static final String TAG_URZADZENIE = "id_urzadzenia";
	/**
	 * Set once in onCreate from the stored "ID", so a later change to "ID" in the preferences
	 * reaches requests only in a new instance.
	 */
	String macadres; //numer ID urządzenia wysyłany jako adresMac
	
	int testowa = 0;
	/**
	 * Sent to the test endpoint and replaced by the server's "numer_po".
	 */
	int biez_pyt; //aktualny numer_pytania z ustawien
	int kierunek;  //kierunek progresu
	int sukces_testu;
	int numerID;
	int DostepDoDokumentow=0;   //0=brak odczytu dokumentów; 1=jest odczytu dokumentów
	
	String url_odczyt_aktual; //przekazanie adresu pliku .php
	String url_sprawdz_uprawnionego;
	String url_ustaw_obecnosc;  //odczyt obecności uprawnionego
	String url_ustaw_dostep;
	String url_activity_testu;
	String url_wpisz_glos;
	
	Button btnWstrzymany;
	Button btnWyniki;
	
	TextView napis;
	/**
	 * datak is always set 60 days after datap in the date dialog.
	 */
	GregorianCalendar datap;  //data pocz
	GregorianCalendar datak;  //data koniec
	
	String sdatap;
	String sdatak;
	int rokp; //rok data pocz
	int miesp;
	int dzienp; 
	int rokk; //rok data koniec 
	int miesk;
	int dzienk; 
	
	/**
	 * Created in onCreate. Started by SprawdzUprawnionego, or by onStart when the user is present.
	 * Cancelled on pause, in the settings and exit handlers, and when attendance is cancelled.
	 */
	CountDownT timer;
	
	int wlacz_grupy; //0=normalnie; 1=wpisanie nr grupy
	
	/** called if the button Głosuj is clicked */
	public void GlosujKlik(View v) {
		Intent i=null;
		// czy_opcje 0 opens the plain voting screen. With 1, ile_glosow 1 gives the single-choice
		// options screen and any other count gives the multi-choice one.
		if (czy_opcje==0) 
		   i = new Intent(getApplicationContext(), EkranGlosowania.class); //przełączenie na ekran głosowania
		if (czy_opcje==1){
			if (ile_glosow==1) i = new Intent(getApplicationContext(), PokazOpcje.class); //glosowanie na opcje - 1 głos
			else i = new Intent(getApplicationContext(), PokazOpcjeCB.class); //glosowanie na opcje - wiele głosów
		}
	   startActivity(i);
	}
	
	public void GlosujOpcjeRBKlik(View v) {
		Intent i = new Intent(getApplicationContext(), PokazOpcje.class); //glosowanie na opcje - 1 głos
		startActivity(i);
	}	
	
	public void GlosujOpcjeCBKlik(View v) {
		Intent i = new Intent(getApplicationContext(), Proba.class);
		startActivity(i);
	}
	
	/** called if the button Ustawienia is clicked */
	public void UstawieniaKlik(View v) {
		// Polling stops before this activity finishes, so no WykonajOdczyt is started for a
		// finishing screen.
		timer.cancel();
		Intent i = new Intent(getApplicationContext(), Ustawienia.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Szybkie ustawienie obecności
	 */
	public void Ustawienie_obecnosci() {
		if (btnObecny.getText().equals("Zgłoszenie obecności")) //jeżeli był wpisany tekst do zalogowania
	          zglos = 1;
	    else zglos = 0; 
		if (zglos==1) {
		   Dialog dialog = onCreateDialog();
		   // The title feature must be requested before show() for it to take effect.
		   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       dialog.getWindow().getAttributes();
		   dialog.show(); 
		}
		if (zglos==0) new UstawObecnosc().execute();
	}
	
	/** called if the button Zgłoszenie obecności is clicked */
	public void Obecnosc_Klik(View v) {
		if (btnObecny.getText().equals("Zgłoszenie obecności")) //jeżeli był wpisany tekst do zalogowania
	          zglos = 1;
	    else zglos = 0; 
		if (zglos==1) {
		   Dialog dialog = onCreateDialog();
		   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       dialog.getWindow().getAttributes();
		   dialog.show(); 
		}
		if (zglos==0) new UstawObecnosc().execute();
    
	}
	
	/** called if the button Zgl.Glos is clicked */
	public void Glos_Klik(View v) {
		// Posts only the device id; the server decides whether the vote request is accepted.
		new ZglosGlos().execute();
	}	
	
	/** called if the button Wyniki is clicked */
	public void WynikiKlik(View v) {
		Dialog dialog = onCreateDialogData();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().getAttributes();
	    // ster is set before show(), and the confirm handler reads it only when pressed, so this
	    // value routes the dialog to WyborGlosowania.
	    ster=1;
		dialog.show(); 
	}
	
	/** called if the button Teleturniej is clicked */
	public void TeleturniejKlik(View v) {
		Intent i = new Intent(getApplicationContext(), WynikiPytania.class);
		startActivity(i);
	}
	
	/** called if the button Porzadek is clicked */
	public void PorzadekKlik(View v) {
		Intent i = new Intent(getApplicationContext(), PokazPorzadek.class);
		startActivity(i);			
	}	
	
	/** called if the button Dokumenty is clicked */
	public void DokumentyKlik(View v) {
	   // With access already granted (by attendance or UstawDostep), this opens either group
	   // choice or the date dialog. Without access, it asks for a password first, and UstawDostep
	   // then opens the same next step.
	   if (DostepDoDokumentow==1) {
		   if (wlacz_grupy==1) {
			   Intent igrup = new Intent(getApplicationContext(), WyborGrupy.class);
		       startActivity(igrup);
		   }
		   else { 
			      Dialog dialog = onCreateDialogData();
			      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		          dialog.getWindow().getAttributes();
		          ster=2;
			      dialog.show();
		   }
	   }
	   else {
		   // Set before the password dialog so that the date dialog opened later by UstawDostep
		   // routes to WyborDokumentu.
		   ster=2;
		   Dialog dialog = onCreateDialogDok();
		   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       dialog.getWindow().getAttributes();
		   dialog.show(); 
	   }
	}
	
	/** called if the button Zakończenie is clicked */
	public void ZakonczenieGlowneKlik(View v) {
		// If the user is present (zglos 0), a cancel-attendance request is started, and finish()
		// follows at once without waiting for the reply.
		timer.cancel();
		if (btnObecny.getText().equals("Zgłoszenie obecności")) //jeżeli był wpisany tekst do zalogowania
	          zglos = 1;
	    else zglos = 0; 
		if (zglos==0) Ustawienie_obecnosci();
		finish();
	}
	
	private String Ustaw_sciezke(String stara) {
		String nowa;
		String usta;
		usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		nowa = "http://" + usta + "/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa + stara;
	}
	
	private String Ustaw_sciezke_dostepu(String stara) {
		String nowa;
		String usta; //IP serwera aplikacji
		String ustadok;  //IP serwera dokumentów
		
		usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		ustadok = sharedPreferences.getString("adresIPdok", "0.0.0.0");
		if (usta.equals(ustadok)) {		
		   nowa = "http://" + ustadok + "/"+sharedPreferences.getString("folder", "glosik")+"/";
		}
		else nowa = "http://" + ustadok + "/";  //adresIPdok
		return nowa + stara;
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Polling resumes only when the label shows that the user is already present.
        if (btnObecny.getText().equals("Skasowanie obecności")) this.timer.start();
    }
	
	@Override
    protected void onPause() {
        super.onPause();  		
		// Stops polling while the screen is not in the foreground; onStart restarts it.
		this.timer.cancel();
	}
	
    /**
     * Get the current device WIFI Mac Address
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all 
            = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // The mask turns a signed byte into 0..255, so byte -1 gives "ff". There is no
                    // zero padding, so bytes 0x0A and 0x1B give "a:1b".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Removes the trailing colon left by the loop.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {}
        return "";
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran_glowny);
		
		btnUstawienia = (Button) findViewById(R.id.przycisk_ustawien);
		
		btnGlosowanie = (Button) findViewById(R.id.przycisk_glosowania);  //przycisk do aktualnego głosowania
		// The voting, results, speaking and agenda buttons stay disabled until a server reply
		// reports presence.
		btnGlosowanie.setEnabled(false);
		
		btnWyniki = (Button) findViewById(R.id.wyniki);
		btnWyniki.setEnabled(false);
		
		napis = (TextView) findViewById(R.id.NapisKalendarza);
		
		btnGlos = (Button) findViewById(R.id.przycisk_zgloszenia);  //przycisk zgłoszenia głosu
		btnGlos.setEnabled(false);
		
		btnPorzadek = (Button) findViewById(R.id.porzadek);     //przycisk do porządku posiedzenia
	    btnPorzadek.setEnabled(false);
		
		txtOsoba = (TextView)findViewById(R.id.id_osoba);
		txtUrzadzenie = (TextView)findViewById(R.id.id_urzadzenia);
		btnObecny = (Button)findViewById(R.id.przycisk_obecnosci);
		
		WifiManager wimanager=(WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wimanager.getConnectionInfo();
		
		// Every value passed to or from other screens in this activity goes through this one
		// preferences file and its single editor, edytor.
		sharedPreferences =  getSharedPreferences("com.example.glosik",MODE_PRIVATE);
	    edytor = sharedPreferences.edit(); 
	    
	    //przeliczenie aktualnych wartości
	    biez_pyt = sharedPreferences.getInt("numer_pytania", 0);
	    // The direction defaults to 1 when it has never been stored.
	    kierunek = sharedPreferences.getInt("kierunek", 1);
	    
	    numerID = sharedPreferences.getInt("ID", 0);
	    // The stored numeric ID as decimal text; for example, ID 7 gives "7", sent as "adresMac"
	    // in every request.
	    macadres = Integer.toString(numerID);
			
		datap = new GregorianCalendar();
		rokp = datap.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added; the stored month is 1-based, and
		// onCreateDialogData subtracts 1 again for the picker.
		miesp = datap.get(Calendar.MONTH)+1;
		dzienp = datap.get(Calendar.DAY_OF_MONTH);
		
		// Each creation clears the logged-in person and resets the start date to today.
		edytor.putString("imie", ""); //to uprawnione imię 
		edytor.putString("nazwisko", ""); //to uprawnione nazwisko
	    edytor.putInt("numer", 0);  //to numer kolejki	
		edytor.putInt("rokpocz", rokp);
		edytor.putInt("miespocz", miesp);
		edytor.putInt("dzienpocz", dzienp);
		
		edytor.commit();
		
		wlacz_grupy = sharedPreferences.getInt("grupy", 0);
		
		txtOsoba.setText("-");  //początkowo jest pusty prostokąt
		txtUrzadzenie.setText("0");
					
		// The URLs are fixed here for the life of this instance; a changed IP or folder needs a
		// new instance.
		url_odczyt_aktual = Ustaw_sciezke("odczyt_aktual.php");
	    url_sprawdz_uprawnionego = Ustaw_sciezke("sprawdz_uprawnionego.php");  
    	url_ustaw_obecnosc = Ustaw_sciezke("ustaw_obecnosc.php");   //ustawienie obecności uprawnionego
    	url_ustaw_dostep = Ustaw_sciezke_dostepu("ustaw_dostep.php");  
    	url_activity_testu = Ustaw_sciezke("sprawdz_activity_testu.php");     //do TESTU
    	url_wpisz_glos = Ustaw_sciezke("zglos_glos.php");
    	
		// 300,000,000 ms is about 83.3 hours of total run time, with a tick every 5000 ms; each
		// tick starts one WykonajOdczyt.
		timer = new CountDownT(300000000, 5000);  // (max_czas, gap)
	}
	
	/**
	 * Password dialog for attendance; confirm starts UstawObecnosc only when the text parses as an
	 * int.
	 */
	public Dialog onCreateDialog() {
		final EditText et;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    View mView = inflater.inflate(R.layout.podaj_haslo, null);
	    et = (EditText) mView.findViewById(R.id.textHasloOsoby);
	  
	    builder.setView(mView)
	           .setPositiveButton("Zatwierdź", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	            	   haslo = et.getText().toString();
	            	   try {
                    	   // The parse only validates the text; a non-numeric entry shows a toast
                    	   // and sends no request.
                    	   Integer.parseInt(haslo);                  		   
                    	   new UstawObecnosc().execute();
	            	   }
	            	   catch(Exception e) { 
	            		   Toast.makeText(getApplicationContext(), "Błędnie wprowadzone hasło", Toast.LENGTH_LONG).show();
	            		   dialog.dismiss();
                       }
	            	   dialog.dismiss();	                    
	               }
	           })
	           .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	                   dialog.dismiss();
	               }
	           });
	       return builder.create();
	}
	
	/**
	 * Password dialog for document access; confirm starts UstawDostep only when the text parses as
	 * an int.
	 */
	public Dialog onCreateDialogDok() {
		final EditText et;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    View mView = inflater.inflate(R.layout.podaj_haslo_dok, null);
	    et = (EditText) mView.findViewById(R.id.textHasloOsobyDok);
	  
	    builder.setView(mView)
	           .setPositiveButton("Zatwierdź", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	            	   haslo = et.getText().toString();
	            	   try {
                    	   Integer.parseInt(haslo);                  		   
                    	   new UstawDostep().execute();
	            	   }
	            	   catch(Exception e) { 
	            		   Toast.makeText(getApplicationContext(), "Brak połączenia WiFi", Toast.LENGTH_LONG).show();
	            		   dialog.dismiss();
                       }
	            	   dialog.dismiss();	                    
	               }
	           })
	           .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	                   dialog.dismiss();
	               }
	           });
	       return builder.create();
	}
	
		
	/**
	 * Date dialog. It is initialised from the stored start date; on confirm it stores a start and
	 * an end 60 days later, then opens the screen that ster selects.
	 */
	public Dialog onCreateDialogData() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    View mView = inflater.inflate(R.layout.podaj_date, null);
	    final DatePicker dp = (DatePicker) mView.findViewById(R.id.datePicker);
	    
	    rokp = sharedPreferences.getInt("rokpocz", 0);
		miesp = sharedPreferences.getInt("miespocz", 0);
		dzienp = sharedPreferences.getInt("dzienpocz", 0);
		// The stored month is 1-based and the picker expects 0-based, hence miesp-1.
		dp.init(rokp, miesp-1, dzienp, null);
	  
	    builder.setView(mView)
	           .setPositiveButton("Zatwierdź", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {	            	   		                    		   
                    rokp = dp.getYear();
   	            	miesp = dp.getMonth();
   	            	dzienp = dp.getDayOfMonth();	   	  
   	            	datap = new GregorianCalendar(rokp,miesp,dzienp,23,59); //obliczenie daty początkowej	   	    
   	                datak = new GregorianCalendar(rokp,miesp,dzienp,23,59);
   	            	// Adding days rolls over month and year. Day 15 of month index 10 gives day 14
   	            	// of January, so miesk is 1 and rokk is rokp+1.
   	            	datak.add(Calendar.DAY_OF_MONTH, 60);
   	                rokk = datak.get(Calendar.YEAR);
   	            	miesk = datak.get(Calendar.MONTH)+1; //GregorianCalendar miesiac od zera
   	                dzienk = datak.get(Calendar.DAY_OF_MONTH);
	            	
	            	edytor.putInt("rokpocz", rokp);
   	 		        // miesp still holds the picker's 0-based month here; only the stored copy is
   	 		        // shifted to 1-based.
   	 		        edytor.putInt("miespocz", miesp+1); //bo getmonth jest od 0 do 11
   	 		        edytor.putInt("dzienpocz", dzienp);
   	 		        
   	 		        edytor.putInt("rokkon", rokk);
   	 		        edytor.putInt("mieskon", miesk); 
   	 		        edytor.putInt("dzienkon", dzienk); 
   	            	
   	 		        // commit() writes synchronously, so the screen started below can read the new
   	 		        // range at once.
   	 		        edytor.commit();  		
   	            	dialog.dismiss();
   	            	
   	            	if (ster == 1) {
	            	   Intent intencja = new Intent(getApplicationContext(), WyborGlosowania.class);
	         	       startActivity(intencja);
   	            	}
   	            	if (ster == 2) {
			   	       Intent intencja = new Intent(getApplicationContext(), WyborDokumentu.class);
			      	   startActivity(intencja);
   	            	}
	            }
	           })
	           .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	                   dialog.dismiss();
	               }
	           });
	       return builder.create();
	}
	
	/**
	 * Attendance request. It posts the device id, the password and the wanted state. The reply is
	 * accepted only if zgoda is non-zero, hasloba equals the entered password and sukces is
	 * non-zero, checked in that order, each failure with its own toast.
	 */
	class UstawObecnosc extends AsyncTask<String, String, String> {
		
		/**
		 * These fields keep their defaults when parsing stops early. Because zgoda is read last,
		 * any JSONException leaves it 0 and the user sees "Brak zgody".
		 */
		int hasloba = 0;   //hasło zwrócone przez serwer
		int zgoda=0; //pozwolenie na zalogowanie
		int numer = 0;
		int id_urz;
		String obecny;
		String imie = "";
		String nazwisko = "";
		String osoba = "-";
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    pDialog = new ProgressDialog(EkranGlowny.this);
		    pDialog.setIndeterminate(false);
		    pDialog.setCancelable(true);
		    
		    // The label is read here on the UI thread, because doInBackground runs on a worker
		    // thread.
		    obecny = btnObecny.getText().toString();
		}

		@Override
		protected String doInBackground(String... urls) {
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("adresMac", macadres)); //podłączony:id_urzadzenia
			    params.add(new BasicNameValuePair("haslo", haslo));
			    // A present user ("Skasowanie obecności") asks for "0", meaning absent; any other
			    // label asks for "1". This String hides the outer int field of the same name.
			    if (obecny.equals("Skasowanie obecności")) obecny="0"; else obecny = "1";
			    params.add(new BasicNameValuePair("obecny", obecny));
                                
                JSONObject json = jsonParser.makeHttpRequest(url_ustaw_obecnosc, "POST", params);

                // checking  SQL query 
                try {
                    sukces = json.getInt(TAG_SUKCES);
                    
                    hasloba = json.getInt("hasloba"); 
                    imie = json.getString("imie"); //to uprawnione imię 
            	    nazwisko = json.getString("nazwisko"); //To uprawnione nazwisko
            	    numer = json.getInt("numer");  //to numer kolejki       	    
            	    id_urz = json.getInt("id");
            	    zgoda = json.getInt("zgoda"); //zgoda=0 to nie wolno się zalogować 
                }
                catch ( JSONException e) { 
                	// A Toast must be shown from the UI thread, so the error is posted there.
                	runOnUiThread(new Runnable() { public void run() {
                	Toast.makeText(getApplicationContext(), "Błąd odczytu", Toast.LENGTH_LONG).show();
                	}});
                } 
		    return null;
		}

		@Override
		protected void onPostExecute(String result) {
		    // удаляем окно ожидания
		    pDialog.dismiss();
		    
		    if (zgoda==0)		      
		    	Toast.makeText(getApplicationContext(), "Brak zgody na zalogowanie", Toast.LENGTH_LONG).show();
		    else {		    
		    // haslo is numeric whenever it came through the password dialog, because the dialog
		    // starts this task only after Integer.parseInt succeeded.
		    if (hasloba!=Integer.parseInt(haslo))
		    	Toast.makeText(getApplicationContext(), "Nieprawidłowe hasło", Toast.LENGTH_LONG).show();
		    else {
		    if (sukces==0)
		       	Toast.makeText(getApplicationContext(), "Nieprawidłowe hasło", Toast.LENGTH_LONG).show();
		    else {
		    // "1" means this request registered presence.
		    if (obecny.equals("1")) {
			           btnPorzadek.setEnabled(true);
			    	   btnObecny.setText("Skasowanie obecności");			    	   
			    	     			    	   
					   edytor.putString("imie", imie); //to uprawnione imię 
		    	       edytor.putString("nazwisko", nazwisko); //To uprawnione nazwisko
		    	       edytor.putInt("numer", numer);  //to numer kolejki
		    	         		    	   
		    	       edytor.commit();
		    	       
		    	       // Builds the name shown. Both parts empty gives "-", one part empty gives
		    	       // the other part, and imie "A" with nazwisko "B" gives "A B".
		    	       osoba = " ";
		    	       if (imie.equals("") && nazwisko.equals("")) osoba="-";
		    	       if (osoba.equals(" ")) {
		    	           if (imie.equals("")) osoba = nazwisko;
		    	    	   else osoba=imie;
		    	       }
		    	       if (!imie.equals("") && !nazwisko.equals("")) {
		    	    	   osoba = imie+" "+nazwisko;	
		    	       }		    	   
		    	       txtOsoba.setText(osoba);
		    	       txtUrzadzenie.setText(Integer.toString(id_urz));
		    	       
		    	       DostepDoDokumentow = 1;  //teraz mamy dostęp do Dokumentów
		    	       // Presence is confirmed, so the device id is checked next; that task starts
		    	       // the polling timer.
		    	       new SprawdzUprawnionego().execute();

		    	   } else { //gdy obecny ==0
		    	   btnObecny.setText("Zgłoszenie obecności");
		    	   btnGlosowanie.setEnabled(false);
		    	   btnGlos.setEnabled(false);
		    	   btnWyniki.setEnabled(false);
		    	   btnPorzadek.setEnabled(false);

		    	   txtOsoba.setText("-");
		    	   txtUrzadzenie.setText("0");
		    	   
		    	   DostepDoDokumentow = 0;
		    	   // Periodic polling stops once the user is absent.
		    	   timer.cancel();  //ZE WZGLĘDU NA ODCZYT WIADOMOŚCI CO PEWIEN CZAS!
		       }
		    }
		    }
		    
		    }	    
		}
	}
	
/**
 * Asks the server to add this device to the speakers list; a toast confirms only when sukces is 1.
 */
class ZglosGlos extends AsyncTask<String, String, String> {
		
		/**
		 * Hides the outer sukces. If the request or parse fails, it stays 0 and no toast appears.
		 */
		int sukces = 0;   //1 = głos wpisany na listę zgłoszeń
				
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    pDialog = new ProgressDialog(EkranGlowny.this);
		    pDialog.setIndeterminate(false);
		    pDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {
		    try {		    	
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("adresMac", macadres)); //podłączony:id_urzadzenia		                            
                JSONObject json = jsonParser.makeHttpRequest(url_wpisz_glos, "POST", params);
                sukces = json.getInt(TAG_SUKCES);                    
		    } catch (JSONException e) {
		    	   e.printStackTrace();
		    }
		    return null;
		}

		@Override
		protected void onPostExecute(String result) {
		    // удаляем окно ожидания
		    pDialog.dismiss();
		    if (sukces==1)		      
		        Toast.makeText(getApplicationContext(), "Wpisano Twój głos na listę zgłoszeń", Toast.LENGTH_LONG).show();		    
		}
	}
	

	/**
	 * Document access check. It posts the device id and password; access is granted only if the
	 * server returns a non-zero id and the same password. It then opens group choice or the date
	 * dialog.
	 */
	class UstawDostep extends AsyncTask<String, String, String> {
		
		int hasloba = 0;   //hasło zwrócone przez serwer
		int id_urz; //id_urzadzenia zwrócone przez serwer
				
	            @Override
	            protected void onPreExecute() {
	                super.onPreExecute();
	                pDialog = new ProgressDialog(EkranGlowny.this);
	                pDialog.setIndeterminate(false);
	                pDialog.setCancelable(true);
	            }

	            @Override
	            protected String doInBackground(String... urls) {
	                	List<NameValuePair> params = new ArrayList<NameValuePair>();
				        params.add(new BasicNameValuePair("adresMac", macadres)); //podłączony:id_urzadzenia
					    params.add(new BasicNameValuePair("haslo", haslo));	                            
                        JSONObject json = jsonParser.makeHttpRequest(url_ustaw_dostep, "POST", params);
                        // json success tag
                        try {
                           // Writes the outer sukces, which onPostExecute here does not read.
                           sukces = json.getInt(TAG_SUKCES);
                           hasloba = json.getInt("hasloba"); 
                           id_urz = json.getInt("id");                            
                        }
                        catch ( JSONException e) { 
                    	   runOnUiThread(new Runnable() { public void run() {
                    	   Toast.makeText(getApplicationContext(), "Błąd odczytu", Toast.LENGTH_LONG).show();
                    	   }});
                        }   
	                return null;
	            }

	            @Override
	            protected void onPostExecute(String result) {	                
	                pDialog.dismiss();
	                // Access is reset first and set back to 1 only on a full match, so any failure
	                // leaves documents locked.
	                DostepDoDokumentow=0;
	                // id_urz stays 0 both when the server refuses and when parsing fails.
	                if (id_urz==0) 
	                   Toast.makeText(getApplicationContext(), "Błąd odczytu lub użytkownik nie jest uprawniony do odczytu dokumentów", Toast.LENGTH_LONG).show(); 
	                else {
                     if (hasloba != Integer.parseInt(haslo))
			           Toast.makeText(getApplicationContext(), "Nieprawidłowe hasło", Toast.LENGTH_LONG).show();
		             else  {
		            	 // NADANIE MOŻLIWOŚCI KORZYSTANIA Z DOKUMENTÓW
		            	 DostepDoDokumentow=1;
		            	 if (wlacz_grupy==1) { 
		            		 Intent igrup = new Intent(getApplicationContext(), WyborGrupy.class);
		   	                 startActivity(igrup);
		            	 }
		            	 else if (!isDestroyed()) {
		   				     Dialog dialog = onCreateDialogData();
		   				     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   			         dialog.getWindow().getAttributes();
		   			         dialog.show();		   			   
	                     }
				     }
		         }
	            }          
	        }	
	
	/**
	 * Re-reads the device id from the server, stores it as "ID" and enables the attendance button
	 * when it is positive. It then starts polling, whatever the outcome.
	 */
	class SprawdzUprawnionego extends AsyncTask<String, String, String> {		
		int success = 0;
        @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(EkranGlowny.this);
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
        }
	        
	@Override
	protected String doInBackground(String... args) {
		try {
		    // The stored ID is cleared before the request; onPostExecute writes it back only when
		    // success is 1, so a failed check leaves 0.
		    edytor.putInt("ID", 0); 
		    edytor.commit();  
		    // подготовка список значений вместе с post-запросом
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("adresMac", macadres)); //podłączony:id_urzadzenia
		    // отправляем запрос на добавление
		    JSONObject json = jsonParser.makeHttpRequest(url_sprawdz_uprawnionego, "POST", params);
		    // проверяем SQL запрос 
		    success = json.getInt(TAG_SUKCES);
		    if (success==1) {			    	
			   // urzadzenie keeps its previous value when success is not 1, and onPostExecute
			   // tests that value.
			   urzadzenie = json.getInt("ID");
		    }
		    } catch (JSONException e) {
				   e.printStackTrace();
		    }
		    return null;
		    }
	    @Override
		protected void onPostExecute(String result) {
		    // закрываем диалог прогресса
		    pDialog.dismiss();
		    
		    if (success==1) {
			  	edytor.putInt("ID", urzadzenie);	  
			  	edytor.commit(); 
	        }
	        if (urzadzenie>0) btnObecny.setEnabled(true);
	        else {
	        	btnObecny.setEnabled(false);
                Toast.makeText(getApplicationContext(), "Brak identyfikacji uprawnionego w systemie", Toast.LENGTH_LONG).show();
	        }
	        
	        // Starts periodic polling; the first tick comes right after start().
	        timer.start();
	    }
	}
	
	/**
	 * One poll of the current state. It reads presence, voting, results and test flags, and sets
	 * button states and labels to match. When a vote is open it stores the vote data for the
	 * voting screens.
	 */
	class WykonajOdczyt extends AsyncTask<String, String, String> { 
		
		  String nr_glos;
		  String tekst;
		  int glosowanie;
		  int id_urz;		  
		  int ro_wiek;
		  int ro_glos;
		  int sa_byle; //czy są jakieś pytania na ekran
		  String imie;
		  String nazwisko;
		  String osoba;
		  	            
       @Override
	    protected void onPreExecute() {
	            super.onPreExecute();	            
	            pDialog = new ProgressDialog(EkranGlowny.this);
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            
	            // Starts from the stored ID, so if parsing fails before "ID" the last known id
	            // decides the branch below.
	            id_urz =  sharedPreferences.getInt("ID", 0);
	        }	
	         

		@Override
		protected String doInBackground(String... urls) {
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("adresMac", macadres)); //podłączony:id_urzadzenia		                            
                JSONObject json = jsonParser.makeHttpRequest(url_odczyt_aktual, "POST", params);

                // checking  SQL query 
                try {
                    // These assignments reach outer fields from the worker thread; GlosujKlik
                    // later reads czy_opcje and ile_glosow.
                    sukces = json.getInt(TAG_SUKCES);
                    sukces_testu = json.getInt("sukces_testu");
                    
                    obecny = json.getInt(TAG_OBECNY);                    
            	    id_urz = json.getInt("ID");
            	    glosowanie = json.getInt("glosowanie"); //ma być 1 jeżeli glosowanie, 0 inaczej
            	    nr_glos = json.getString("numer");
            	    tekst = json.getString("tekst");
            	    ro_wiek = json.getInt("ro_wiek");
            	    ro_glos = json.getInt("ro_glos");
            	    ile_glosow = json.getInt("ile_glosow");
            	    czy_opcje = json.getInt("czy_opcje");
            	    
            	    sa_byle = json.getInt("sa_byle"); //czy są jakieś pytania
                }
                catch ( JSONException e) { 
                	runOnUiThread(new Runnable() { public void run() {
                	Toast.makeText(getApplicationContext(), "Błąd odczytu", Toast.LENGTH_LONG).show();
                	}});
                } 
		    return null;
		}

		@Override
		protected void onPostExecute(String result) {
		    // удаляем окно ожидания
		    pDialog.dismiss();
		    //czy jest uprawniony?
		    
		    
		    if (id_urz>0) {		  
		       btnObecny.setEnabled(true);		
		       
		       // Queued here and committed at the end of this branch, together with the vote data
		       // when a vote is open.
		       edytor.putInt("ID", id_urz);
		       
		       if (obecny==1) {  
		           btnPorzadek.setEnabled(true);		    	     
			       btnObecny.setText("Skasowanie obecności");	 	    	   
		    	   // Vote data is stored only while a vote is open (glosowanie > 0).
		    	   if (glosowanie>0) { // w trakcie głosowania
		    		   btnGlosowanie.setEnabled(true);
			    	   btnGlosowanie.setText("Głosowanie nr "+nr_glos); 
			    	   
			    	   edytor.putString("tekst", tekst);	  
			    	   edytor.putString("nr_glos", nr_glos);	 
			    	   edytor.putInt("glosowanie", glosowanie); 
			 	    	
			    	   edytor.putInt("ro_wiek", ro_wiek);
		    	       edytor.putInt("ro_glos", ro_glos);
		    	       edytor.putInt("ile_glosow", ile_glosow);
		    	       edytor.putInt("czy_opcje", czy_opcje);
		    	       edytor.putInt("sa_byle",sa_byle);
			       }   
		    	   else {		    		   
		    		   btnGlosowanie.setEnabled(false);
		    	   }
		    	    	   
			       // Results are enabled only when the server reports questions to show (sa_byle >
			       // 0).
			       if (sa_byle>0) btnWyniki.setEnabled(true);
			       else btnWyniki.setEnabled(false);
		    		   	   
		    	   btnGlos.setEnabled(true);
		    	   // While a test runs, every poll also asks which test step to show, and that may
		    	   // open Pytanie.
		    	   if (sukces_testu == 1) new Sprawdz_activity().execute();
		    	   
		       } else { //gdy obecny ==0  - RESET parametrów
		    	   btnPorzadek.setEnabled(false);
		    	   btnObecny.setText("Zgłoszenie obecności");
		    	   btnGlosowanie.setEnabled(false);
		    	   btnGlosowanie.setText("Głosowanie");
		    	   btnWyniki.setEnabled(false);
		    	   
		    	   btnGlos.setEnabled(false);		    	   
		       }
		       
		       edytor.commit();
		       
		    } else { //gdy urzadzenie==0   - RESET parametrów
		       btnObecny.setEnabled(false); 
		       btnObecny.setText("Brak identyfikacji");
		       
		       if (glosowanie>0) { // w trakcie głosowania
		    		   btnGlosowanie.setEnabled(true);
			    	   btnGlosowanie.setText("Głosowanie nr "+nr_glos); 			    	   
			       }   
		    	   else {		    		   
		    		   btnGlosowanie.setEnabled(false);
		    		   btnGlosowanie.setText("Głosowanie");
		    	   }
		    }		    
		}
	}

/**
 * Test step lookup. It sends the current question number and direction by GET. On sukces 1 it
 * takes the next number and question data, stores them and opens Pytanie; otherwise it finishes
 * this activity.
 */
class Sprawdz_activity extends AsyncTask<String, String, String> { //do patrzenia, które przejsć do TESTU
		
    int sukcesik_testu; 
    int czas_pytania;
    int czas_przerwy;
    int glosowanie;
    String tekst_pytania;
    int obrazek;
    int rowny_start;
    int wyswietlaj_wyniki; //czy na pytaniu ma się pokazać wykres wyników
    int powtorny_wybor;
    int ile_glosow;
    int id_upr; //id uprawnionego
    	            
   	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    pDialog = new ProgressDialog(EkranGlowny.this);
	    pDialog.setMessage("Odczyt, które activity ...");
	    pDialog.setIndeterminate(false);
	    pDialog.setCancelable(true);
	}
   
	@Override
	protected String doInBackground(String... urls) {
		try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
                                   
            params.add(new BasicNameValuePair("adresMac", macadres));   
            // Example: with biez_pyt 3 sent and "numer_po" 4 returned, 4 is stored as
            // "numer_pytania" and sent on the next poll.
            params.add(new BasicNameValuePair("numer", Integer.toString(biez_pyt)));
            params.add(new BasicNameValuePair("kierunek", Integer.toString(kierunek)));
           
            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(url_activity_testu,
                         "GET", params);

            // проверяем SQL запрос 
            sukcesik_testu = json.getInt(TAG_SUKCES);
            if (sukcesik_testu == 1) {
            	biez_pyt = json.getInt("numer_po");
            	tekst_pytania = json.getString("tekst");
            	obrazek = json.getInt("obrazek");
            	glosowanie = json.getInt("pytanie");
            	powtorny_wybor = json.getInt("powtorny_wybor");
            	czas_pytania = json.getInt("czas_pytania");
            	czas_przerwy = json.getInt("czas_przerwy");
            	rowny_start = json.getInt("rowny_start");
            	wyswietlaj_wyniki = json.getInt("wyswietlaj_wyniki");
            	ile_glosow = json.getInt("ile_glosow");
            	id_upr = json.getInt("id_upr");
            } else { //SPRZĄTANIE PO ZAKOŃCZONYM TEŚCIE
            	// Any reply other than sukces 1 means the test has ended, and this screen closes.
            	finish();
            }
                    
		} catch (JSONException e) {
		    e.printStackTrace();
		}
			    return null;
		}
	
	@Override
	protected void onPostExecute(String result) {
			    pDialog.dismiss();
			    // A question number of 0 or less opens no question, even on success.
			    if ((sukcesik_testu == 1) && (biez_pyt>0)) {
			    edytor.putInt("numer_pytania", biez_pyt);
			    edytor.putString("tekst_pytania", tekst_pytania);
			    edytor.putInt("obrazek", obrazek);
			    edytor.putInt("pytanie", glosowanie);
			    edytor.putInt("powtorny_wybor",powtorny_wybor);
			    edytor.putInt("czas_pytania", czas_pytania);
			    edytor.putInt("czas_przerwy", czas_przerwy);
			    edytor.putInt("rowny_start", rowny_start);
			        
			    edytor.putInt("wyswietlaj_wyniki", wyswietlaj_wyniki);
			    edytor.putInt("ile_glosow", ile_glosow);
			        
			    edytor.putInt("id_upr", id_upr);
			        
			    edytor.commit();    
			    
			    Intent i = new Intent(getApplicationContext(), Pytanie.class);
			    startActivity(i);
			    }
			}
	}	
	
	/**
	 * Polling clock. Each tick starts one WykonajOdczyt, and onFinish does nothing, so polling
	 * stops when the total time runs out unless start() is called again.
	 */
	public class CountDownT extends CountDownTimer {
		
		public CountDownT(long InMillisSeconds, long TimeGap) {
			super(InMillisSeconds, TimeGap);
		}
				
		@Override
		public void onTick(long millisUntilFinished) {			
			new WykonajOdczyt().execute(); //okresowy odczyt stanu z serwera
		}
		
		@Override
		public void onFinish() {                       
	    }
	}
}
