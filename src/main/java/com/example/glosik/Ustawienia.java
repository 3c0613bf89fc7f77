/*
 * Device settings screen: onCreate loads server addresses, folder, person data and the groups flag
 * from the "com.example.glosik" preferences into the fields. The three button handlers leave for
 * EkranGlowny or SprawdzHaslo, and two of them save first through Zapisz_ustawienia. The editor is
 * created in onCreate and reused by every save, so saving relies on onCreate having run.
 */
package com.example.glosik;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class Ustawienia extends Activity {

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor edytor;

	EditText editIP;
	EditText editIPdok;
	EditText editFolder;
	EditText editImie;
	EditText editNazwisko;
	EditText editNumer;
	CheckBox cbGrupy;

	/** called if the button Zapisz is clicked */
	public void ZapiszKlik(View v) {
		Zapisz_ustawienia();
		Intent i = new Intent(getApplicationContext(), EkranGlowny.class);
		startActivity(i);
		// Finishing after starting the main screen keeps Back from returning to these settings.
		finish();
	}

	/** called if the button Anuluj is clicked */
	public void AnulujKlik(View v) {
		Intent i = new Intent(getApplicationContext(), EkranGlowny.class);
		startActivity(i);
		finish();
	}

	/** called if the button Dodaj uprawnionego is clicked */
	public void DodajUprawnionegoKlik(View v) {
		// Saving first means the typed address, name and number are already in preferences when
		// SprawdzHaslo starts; this screen is not finished, so it stays underneath.
		Zapisz_ustawienia();
		Intent i = new Intent(getApplicationContext(), SprawdzHaslo.class);
		i.putExtra("Parametr", "Dodaj_uprawnionego");
		startActivity(i);
	}

	private void Zapisz_ustawienia() {
		edytor.putString("adresIP", editIP.getText().toString());
		edytor.putString("adresIPdok", editIPdok.getText().toString());
		edytor.putString("folder", editFolder.getText().toString());
		// The groups flag is stored as int 1 or 0, and onCreate turns it back into the checkbox
		// with == 1.
		if (cbGrupy.isChecked()) edytor.putInt("grupy", 1); else edytor.putInt("grupy", 0);
		int numer = 0;
		String snumer = editNumer.getText().toString();
		// An empty number field is saved as 0.
		if (!snumer.equals("")) numer = Integer.parseInt(snumer);
		edytor.putString("imie", editImie.getText().toString());
		edytor.putString("nazwisko", editNazwisko.getText().toString());
		edytor.putInt("numer", numer);
		// commit writes synchronously, so the next screen already reads the new values.
		edytor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ustawienia);

		editIP = (EditText) findViewById(R.id.editIPserwera);
		editIPdok = (EditText) findViewById(R.id.editIPserweradok);
		editFolder = (EditText) findViewById(R.id.editFolder);
		editImie = (EditText) findViewById(R.id.editImie);
		editNazwisko = (EditText) findViewById(R.id.editNazwisko);
		editNumer = (EditText) findViewById(R.id.editNumer);
		cbGrupy = (CheckBox) findViewById(R.id.cbGrupy);

		sharedPreferences = getSharedPreferences("com.example.glosik", MODE_PRIVATE);
		edytor = sharedPreferences.edit();

		editIP.setText(sharedPreferences.getString("adresIP", "0.0.0.0"));
		editIPdok.setText(sharedPreferences.getString("adresIPdok", "0.0.0.0"));
		editFolder.setText(sharedPreferences.getString("folder", "glosik"));
		editImie.setText(sharedPreferences.getString("imie", ""));
		editNazwisko.setText(sharedPreferences.getString("nazwisko", ""));
		editNumer.setText(Integer.toString(sharedPreferences.getInt("numer", 0)));
		cbGrupy.setChecked(sharedPreferences.getInt("grupy", 0) == 1);
	}
}
