/*
 * Fetches and lists the detailed results of one vote. onCreate builds the server URL from stored
 * preferences, reads the vote id and starts the background task. The task sends the id in a GET
 * request, turns each JSON result row into a string map in ListaWynikow and records the status in
 * sukces. When it finishes, it closes the progress dialog and, only on success, binds the rows to
 * the ListView.
 */
package com.example.glosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WynikiSzczegoly extends Activity
{
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so both steps of the task use this
	 * one dialog. If the screen is destroyed first, onDestroy dismisses it and cancels the task.
	 */
	private ProgressDialog pDialog;
	AsyncTask<String, String, String> zadanie;

	int rodzajEkranu;
	int czcionka, maska;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;
	AlertDialog alertDialog;

	JSONParser jsonParser = new JSONParser();

	String url_odczyt_szczegolowych_wynikow_glosowania;

	int id_glosowania, glosowanie;

	JSONArray wyniki = null;

	int liczba_wpisow = 0;

	/**
	 * Filled on the background thread and read by the adapter on the UI thread only after the task
	 * has finished.
	 */
	ArrayList<HashMap<String, String>> ListaWynikow;

	ListView list;
	
	public void WrocKlik(View v)
	{
		finish();
	}
	
	// Builds the full server URL from the stored address and folder
	private String Ustaw_sciezke(String stara)
	{
		String usta = sharedPreferences.getString("adresIP", "0.0.0.0");
		String nowa = "http://"+usta+"/"+sharedPreferences.getString("folder", "glosik")+"/";
		return nowa+stara;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wyniki_szczegoly);

		rodzajEkranu = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		sharedPreferences = getSharedPreferences("com.example.glosik", Context.MODE_PRIVATE);
		edytor = sharedPreferences.edit();

		url_odczyt_szczegolowych_wynikow_glosowania = Ustaw_sciezke("odczytaj_wyniki_szczegolowe.php");

		// Becomes 0 when no vote id has been saved, and 0 is then sent to the server.
		id_glosowania = sharedPreferences.getInt("id_glosowania", 0);

		ListaWynikow = new ArrayList<HashMap<String, String>>();
		list = (ListView) findViewById(R.id.szczegolowaListaWynikow);

		// Must run after ListaWynikow and list are set up, because the task writes to the first
		// and binds the second.
		zadanie = new OdczytajWynikiGlosowania().execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		zadanie.cancel(true);
		pDialog.dismiss();
	}

	class OdczytajWynikiGlosowania extends AsyncTask<String, String, String>
	{
		/**
		 * Stays 0 if the JSON lacks sukces or parsing fails, so onPostExecute then shows nothing.
		 */
		int sukces;

		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(WynikiSzczegoly.this);
			pDialog.setMessage("Odczyt wyników głosowania ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("glosowanie", Integer.toString(id_glosowania)));
			JSONObject json = jsonParser.makeHttpRequest(url_odczyt_szczegolowych_wynikow_glosowania, "GET", params);

			try
			{
				// A missing key or a wrongly typed field throws JSONException, which the catch
				// below logs, ending the loop early.
				sukces = json.getInt("sukces");

				if (sukces == 1)
				{
					wyniki = json.getJSONArray("wyniki");

					liczba_wpisow = wyniki.length();

					for (int i = 0; i < liczba_wpisow; i++)
					{
						JSONObject c = wyniki.getJSONObject(i);

						String id_upr = c.getString("ID");
						String osoba = c.getString("osoba");
						String glosowal = c.getString("glosowal");
						String data = c.getString("data");
						String czas = c.getString("czas");
						String jak = c.getString("jak");
						// A missing vote is shown as a blank field
						if(jak.equals("null")) jak=" ";

						HashMap<String, String> map = new HashMap<String, String>();

						map.put("id_upr", id_upr);
						map.put("osoba", osoba);
						map.put("glosowal", glosowal);
						map.put("data", data);
						map.put("czas", czas);
						map.put("jak", jak);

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

		protected void onPostExecute(String file_url)
		{
			pDialog.dismiss();

			// On failure the list stays empty and the user sees no message.
			if (sukces == 1)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Only four keys are bound to views, so data and czas are stored in each
						// map but not shown.
						ListAdapter adapter = new SimpleAdapter(WynikiSzczegoly.this, ListaWynikow,
								R.layout.list_szczegoly, new String[]
								{ "id_upr", "osoba", "glosowal", "jak" }, new int[]
								{ R.id.szID, R.id.szosoba, R.id.szglosowal, R.id.szjak });
						list.setAdapter(adapter);
					}
				});
			}
		}
	}
}
