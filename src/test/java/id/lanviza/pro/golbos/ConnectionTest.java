/*
 * Checks Connection against the Backend test server by reading back the JSON each call posted. The
 * configuration test passes the same six-slot array that MainActivity builds. It expects slots 2
 * to 5 Base64-encoded under package, usid, paid and devid, next to the fixed code "glbs". The
 * register test expects each argument split at "&" into a value and the device id, posted in call
 * order to the device path.
 */
package id.lanviza.pro.golbos;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private static final String DEVICE_URL = "/external/mime_device.php";

    @Test
    public void configurationPostsTheEncodedDetailsAndReturnsTheAnswer() throws Exception {
        // start empties the received queues, so next sees only posts made by this test.
        Backend backend = Backend.start();

        JSONObject configuration = new Connection().getConfiguration(
                new String[]{null, null, "id.lanviza.pro.golbos", "andi", "8", "dev-1"});

        assertEquals(Backend.LOGIN_URL, configuration.getString("loginUrl"));
        JSONObject got = backend.next("/external/api-login.php");
        assertEquals("id.lanviza.pro.golbos", decode(got, "package"));
        assertEquals("andi", decode(got, "usid"));
        assertEquals("8", decode(got, "paid"));
        assertEquals("dev-1", decode(got, "devid"));
        assertEquals("glbs", got.getString("code"));
    }

    @Test
    public void registerCallsPostTheDeviceWithTheirActions() throws Exception {
        Backend backend = Backend.start();
        Connection connection = new Connection();

        // next takes posts from a first-in, first-out queue, so the four assertions below must
        // follow the order of these calls.
        connection.RegisterDevice("dev-1");
        connection.RegisterDeviceType("phone&dev-1");
        connection.RegisterDeviceLocation("-6.2,106.8&dev-1");
        connection.RegisterAPILocation("Jakarta&dev-1");

        // The comparison is on whole strings, so it fixes the order of keys as the parsed body
        // prints them, not only their values.
        assertEquals("{\"deviceid\":\"dev-1\",\"code\":\"glbs\",\"action\":\"register\"}",
                backend.next(DEVICE_URL).toString());
        assertEquals("{\"deviceid\":\"dev-1\",\"code\":\"glbs\",\"devicetype\":\"phone\",\"action\":\"devicetype\"}",
                backend.next(DEVICE_URL).toString());
        assertEquals("{\"deviceid\":\"dev-1\",\"code\":\"glbs\",\"location\":\"-6.2,106.8\",\"action\":\"location\"}",
                backend.next(DEVICE_URL).toString());
        assertEquals("{\"deviceid\":\"dev-1\",\"code\":\"glbs\",\"location\":\"Jakarta\",\"action\":\"gapi\"}",
                backend.next(DEVICE_URL).toString());
    }

    /**
     * Turns a Base64 field back into text, e.g. the usid field back into "andi".
     */
    private static String decode(JSONObject got, String key) throws Exception {
        return new String(Base64.decode(got.getString(key), Base64.DEFAULT));
    }
}
