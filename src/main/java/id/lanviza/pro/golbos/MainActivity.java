/*
 * Fetches the game server settings at start-up and then moves to the fingerprint screen. onCreate
 * builds the details array from the package name, the username saved under "fp_username" (empty
 * when none is saved), Constant.GAME_ID and the device's ANDROID_ID. It passes the array to
 * Connection.getConfiguration and copies four strings from the answer into the static fields. It
 * then starts FingerPrintActivity and finishes, so back does not return here.
 */
package id.lanviza.pro.golbos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    // the game server from the configuration, read by FingerPrintActivity
    public static String serverAddress;
    public static String serverPort;
    public static String loginUrl;
    public static String logoutUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("fp_username", 0);
        // getConfiguration reads [2] package, [3] usid, [4] paid and [5] devid
        String[] dtl = {null, null, getPackageName(), sp.getString("username", ""), Constant.GAME_ID,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)};
        try {
            JSONObject configuration = new Connection().getConfiguration(dtl);
            serverAddress = configuration.getString("serverAddress");
            serverPort = configuration.getString("serverPort");
            loginUrl = configuration.getString("loginUrl");
            logoutUrl = configuration.getString("logoutUrl");
        } catch (ExecutionException | InterruptedException | JSONException e) {
            e.printStackTrace();
        }

        startActivity(new Intent(MainActivity.this, FingerPrintActivity.class));
        finish();
    }
}
