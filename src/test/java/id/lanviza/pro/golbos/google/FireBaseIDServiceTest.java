/*
 * Starts FireBaseIDService once. It checks that the token is saved as "regId" in the "androidrace"
 * preferences and posted with the device id and action "firebase" to the device path. It also
 * checks that the token is broadcast as "registrationComplete".
 */
package id.lanviza.pro.golbos.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireBaseIDServiceTest {
    @Test
    public void tokenRefreshSavesPostsAndBroadcastsTheToken() throws Exception {
        Backend backend = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the deviceid in the post known in advance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");

        Robolectric.buildService(FireBaseIDService.class).create().startCommand(0, 1);

        String token = app.getSharedPreferences("androidrace", 0).getString("regId", null);
        // Only the part of the token before its first comma is expected in the post, while the
        // saved and broadcast token is checked whole; e.g. "abc,123" would be posted as "abc".
        assertEquals("{\"token\":\"" + token.substring(0, token.indexOf(','))
                        + "\",\"deviceid\":\"dev-1\",\"code\":\"glbs\",\"action\":\"firebase\"}",
                backend.next("/external/mime_device.php").toString());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("registrationComplete", broadcast.getAction());
        assertEquals(token, broadcast.getStringExtra("token"));
    }
}
