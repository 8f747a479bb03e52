/*
 * Drives FingerPrintActivity through Robolectric's fingerprint sensor shadow against the Backend
 * test server, which holds the account andi/rahasia. setUp marks the sensor present with one
 * enrolled finger and saves the credentials under "fp_username". It also runs MainActivity once so
 * the static server fields are filled before any FingerPrintActivity starts. Each test then
 * changes one thing (the users row, the enrolled count, the saved password or the server's
 * switches) and checks the message, dialog or next activity the screen gives.
 */
package id.lanviza.pro.golbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import backend.Backend;

import id.lanviza.pro.golbos.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {
    /**
     * Shown when no users row enables fingerprint login for this device, as in tests that skip the
     * UPDATE; once the row is set the prompt is "Scan your finger" instead.
     */
    private static final String ENABLE_FIRST = "Enable the login with fingerprint first on the setting of the app";
    private Backend backend;
    private Application app;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("andi", "rahasia");
        app = RuntimeEnvironment.getApplication();
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        savePassword("rahasia");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * commit writes at once, so the activity built next reads the new password.
     */
    private void savePassword(String password) {
        app.getSharedPreferences("fp_username", 0).edit()
                .putString("username", "andi").putString("password", password).commit();
    }

    private static String message(FingerPrintActivity activity) {
        return ((TextView) activity.findViewById(R.id.auth_message_tv)).getText().toString();
    }

    @Test
    public void fingerprintLoginOpensTheGamePage() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertUsername(app, "andi");
        // Both columns must match, "enable" and the running Build.MODEL, for the screen to prompt
        // for a scan.
        db.getWritableDatabase().execSQL("UPDATE users SET fingerprint = ?, device = ? WHERE username = ?",
                new Object[]{"enable", Build.MODEL, "andi"});
        FingerPrintActivity activity = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        assertEquals("Scan your finger", message(activity));

        // A success makes the screen post the saved username and password to the login path; the
        // right password answers with the game page address.
        sensor.authenticationSucceeds();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Backend.gamePage("andi"), next.getStringExtra("loginprompt"));
        assertEquals("andi", next.getStringExtra("Username"));
        assertTrue(activity.isFinishing());
        assertEquals("false", app.getSharedPreferences("true", 0).getString("RUNNING", null));
        db.openDatabase();
        // Exactly one row is found, so the login leaves the row inserted above as the only one for
        // andi.
        assertEquals(1, db.getUser("andi").getCount());

        // Replaying the captured intent checks that the "loginprompt" extra reaches the game
        // page's WebView.
        BrowseActivity game = Robolectric.buildActivity(BrowseActivity.class, next).setup().get();
        WebView page = game.findViewById(R.id.webview);
        assertEquals(Backend.gamePage("andi"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void noEnrolledFingerOffersTheSettings() {
        // With no enrolled finger the sensor is not listened to, and the settings button is shown
        // instead.
        sensor.setDefaultFingerprints(0);
        FingerPrintActivity activity = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();

        assertEquals("There are no finger prints registered on this device. Please register your finger from settings.",
                message(activity));
        Button settings = activity.findViewById(R.id.go_to_settings_btn);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unrecognisedFingerAsksAgainAndPausingStopsListening() {
        ActivityController<FingerPrintActivity> controller = Robolectric.buildActivity(FingerPrintActivity.class).setup();
        assertEquals(ENABLE_FIRST, message(controller.get()));

        // An unrecognised finger gives a retry message without ending the screen.
        sensor.authenticationFails();

        assertEquals("Cannot recognize your finger print. Please try again.", message(controller.get()));
        controller.pause();
        // The shadow throws IllegalStateException when no authentication is pending, so this
        // proves that pausing cancelled the request.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }

    @Test
    public void wrongPasswordMaintenanceAndNoAnswerKeepTheScreen() {
        savePassword("salah");
        FingerPrintActivity activity = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();

        // The wrong password makes the server answer "0", which is shown as a mismatch alert.
        sensor.authenticationSucceeds();
        assertEquals("USERNAME ATAU PASSWORD TIDAK COCOK",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        backend.maintenance = true;
        // The same activity is still listening after the alert, and the answer "3" now gives the
        // maintenance alert.
        sensor.authenticationSucceeds();
        assertEquals("NUSAPLAY SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());

        savePassword("rahasia");
        activity = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        backend.maintenance = false;
        // The next login request gets its connection closed with no answer.
        backend.failNextLogins = 1;
        sensor.authenticationSucceeds();
        // The loading view is hidden again after the failed request, and the screen stays open.
        assertEquals(View.GONE, activity.findViewById(R.id.login_loading).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
