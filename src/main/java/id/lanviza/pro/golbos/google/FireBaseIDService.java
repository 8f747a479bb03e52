/*
 * Handles Firebase token refreshes for push registration. On each refresh it fetches the new token
 * and stores it in private shared preferences under "regId". It then starts a background upload of
 * the token with the device's Android ID and a game code, and broadcasts the token in-app under
 * the action "registrationComplete" with extra "token". Storage and broadcast happen on the
 * calling thread, while the upload runs later on an AsyncTask, so listeners may get the token
 * before the server does.
 */
package id.lanviza.pro.golbos.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import id.lanviza.pro.golbos.Constant;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = FireBaseIDService.class.getSimpleName();
    private void saveRegistrationId(String refreshedToken){

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("androidrace",
                    Context.MODE_PRIVATE);
            // commit() writes synchronously, so the token is persisted before the upload and
            // broadcast begin.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("regId",refreshedToken);
            editor.commit();


    }

    @Override
    public void onTokenRefresh(){
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        saveRegistrationId(refreshedToken);

        sendRegistrationToServer(refreshedToken);

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token",refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    public void sendRegistrationToServer(String token) {
       Log.e(TAG, "sendRegistrationToServer");
        // The token travels as the first task argument, which is the only one doInBackground
        // reads.
        new SendTokenTask().execute(token,String.valueOf(23),String.valueOf(23));
    }

    private class SendTokenTask extends AsyncTask<String,String,String>{
        @Override
        public String doInBackground(String... strings) {
            sendTokenToServer(strings[0]);
            // The result is "success" whatever the upload outcome, because sendTokenToServer
            // catches its own exceptions.
            return "success";
        }

        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
        }

        private void sendTokenToServer(String token_id){
            String token;
            String deviceid;
            try {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                JSONObject json= new JSONObject();
                // Only the text before the first comma is sent, e.g. "abc,def" becomes "abc"; a
                // token without a comma is sent whole.
                token=token_id.split(",")[0];
                deviceid=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                json.put("token",token);
                json.put("deviceid",deviceid);
                json.put("code",Constant.GAME_CODE);
                json.put("action","firebase");


                OkHttpClient client = new OkHttpClient();

                RequestBody body = RequestBody.create(mediaType, String.valueOf(json));
                Request.Builder builder = new Request.Builder();
                builder.url("https://api.cloud.example/external/mime_device.php");
                builder.post(body);
                builder.addHeader("content-type", "application/x-www-form-urlencoded");
                builder.addHeader("cache-control", "no-cache");

                // execute() blocks this background thread until the server answers; the response
                // is closed unread, so its status is never checked.
                client.newCall(builder.build()).execute().close();

            } catch (IOException e) {
                // a failed upload is silently ignored
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

}
