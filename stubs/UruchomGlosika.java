/*
 * The host's part of the README's start: Robolectric stands in for the Android device here.
 * It starts the stand-in server (SerwerGlosika) on 127.0.0.1, enters the app's settings in
 * Ustawienia as a user does (adresIP and adresIPdok pointing at it, folder glosik), launches the
 * launcher activity EkranGlowny and prints what the main screen shows. It is not part of the test
 * suite and asserts nothing.
 */
package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.glosik.EkranGlowny;
import com.example.glosik.R;
import com.example.glosik.Ustawienia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UruchomGlosika {

	@Test
	public void start() throws Exception {
		SerwerGlosika serwer = new SerwerGlosika(0);
		serwer.start();
		try {
			String adres = "127.0.0.1:" + serwer.getPort();
			Ustawienia u = Robolectric.buildActivity(Ustawienia.class).setup().get();
			((EditText) u.findViewById(R.id.editIPserwera)).setText(adres);
			((EditText) u.findViewById(R.id.editIPserweradok)).setText(adres);
			((EditText) u.findViewById(R.id.editFolder)).setText("glosik");
			u.findViewById(R.id.zapis_ustawien).performClick();
			Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			EkranGlowny ekran = Robolectric.buildActivity(EkranGlowny.class, start).setup().get();
			shadowOf(getMainLooper()).idle();
			System.out.println("Serwer: http://" + adres + "/glosik/  -  ekran główny (EkranGlowny):");
			pokaz(ekran.getWindow().getDecorView());
		} finally {
			serwer.stop();
		}
	}

	private static void pokaz(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			TextView t = (TextView) v;
			String rodzaj = v.getClass().getSimpleName();
			System.out.println("  " + rodzaj + ": " + t.getText() + (rodzaj.endsWith("Button") ? (v.isEnabled() ? "  [aktywny]" : "  [nieaktywny]") : ""));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pokaz(((ViewGroup) v).getChildAt(i));
	}
}
