/*
 * Checks that MainActivity fills its four static server fields from the configuration answer of
 * the Backend test server, then starts FingerPrintActivity and finishes.
 */
package id.lanviza.pro.golbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsTheConfigurationAndOpensTheFingerprintScreen() throws Exception {
        Backend.start();
        // The fields are static and can keep values from an earlier test, so they are cleared
        // first or the assertions could pass without a new load.
        MainActivity.serverAddress = MainActivity.serverPort = MainActivity.loginUrl = MainActivity.logoutUrl = null;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Backend.HOST, MainActivity.serverAddress);
        // The port arrives as the string "443", just as the server sends it.
        assertEquals("443", MainActivity.serverPort);
        assertEquals(Backend.LOGIN_URL, MainActivity.loginUrl);
        assertEquals(Backend.LOGOUT_URL, MainActivity.logoutUrl);
        assertEquals(FingerPrintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
