/*
 * Robolectric records started activities without opening them, so each intent is taken from the
 * shadow and built by hand into the next screen. That screen is set up before the sensor is
 * touched, because only a set-up FingerPrintActivity is listening. The account given to
 * Backend.start must match the credentials saved in "fp_username", or the touch ends in a mismatch
 * alert instead of the game page.
 */
package id.lanviza.pro.golbos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Starts the app (mvn -B -q test -Dtest=Start): the backend stand-in up, MainActivity launched under
 * Robolectric on a phone with one enrolled finger, and what each screen that opens shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Backend.start("demo", "demo");
        Application app = RuntimeEnvironment.getApplication();
        // the user that the app's login saved
        app.getSharedPreferences("fp_username", 0).edit()
                .putString("username", "demo").putString("password", "demo").commit();
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity: configuration loaded, game server https://" + MainActivity.serverAddress
                + ":" + MainActivity.serverPort + MainActivity.loginUrl);
        Intent next = shadowOf(main).getNextStartedActivity();
        // No users row enables fingerprint login here, so the printed message is the enable-first
        // prompt; as FingerPrintActivityTest shows, the sensor still listens.
        FingerPrintActivity fingerprint = Robolectric.buildActivity(FingerPrintActivity.class, next).setup().get();
        System.out.println("FingerPrintActivity: "
                + ((TextView) fingerprint.findViewById(R.id.auth_message_tv)).getText());

        System.out.println("(a finger touches the sensor)");
        sensor.authenticationSucceeds();
        next = shadowOf(fingerprint).getNextStartedActivity();
        BrowseActivity game = Robolectric.buildActivity(BrowseActivity.class, next).setup().get();
        System.out.println("BrowseActivity: shows "
                + shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
