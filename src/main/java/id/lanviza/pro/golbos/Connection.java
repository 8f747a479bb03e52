/*
 * Sends the app's backend calls with OkHttp, each from its own AsyncTask so the HTTP work runs off
 * the calling thread. Four register methods post a JSON object with a device id,
 * Constant.GAME_CODE and an action name to URL_REG_TOKEN, return at once and discard the reply.
 * getConfiguration and requestLogin instead block on AsyncTask.get() until their task ends and
 * hand back the parsed JSON or the raw body text. Every task builds its own OkHttpClient, so calls
 * share no client state.
 */
package id.lanviza.pro.golbos;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection extends AppCompatActivity {
    public String PACKAGE_NAME;

    /**
     * Joins dtl[2] to dtl[5] with '+' into one string, so dtl needs at least six entries, and
     * ConnectConfig splits it apart again. For dtl = {.., .., "com.a", "u1", "p2", "d3"} the task
     * receives "com.a+u1+p2+d3". A '+' inside any field adds extra pieces and shifts later values
     * onto the wrong keys. get() blocks the caller until the request ends, and the result is null
     * when the call or the JSON parsing failed.
     */
    public JSONObject getConfiguration(String[] dtl) throws ExecutionException, InterruptedException {
        String fields = dtl[2]+"+"+dtl[3]+"+"+dtl[4]+"+"+dtl[5];
        return new ConnectConfig()
                .execute(fields,"1","0").get();
    }

    /**
     * Hands the whole array to ConnectLogin and blocks on get() until it returns; a null result
     * means the request raised an IOException.
     */
    public String requestLogin(String[] param) throws ExecutionException, InterruptedException {
        return new ConnectLogin()
                .execute(param).get();
    }

    /**
     * Starts the task and returns at once; no result or error ever comes back to the caller.
     */
    public void RegisterDevice(String did){
        new RegDevice().execute(did,"23","23");
    }
    /**
     * did must hold the device type before '&' and the device id after it, as RegDevType splits
     * it.
     */
    public void RegisterDeviceType(String did){
        new RegDevType().execute(did,"23","23");
    }
    public void RegisterDeviceLocation(String did){
        new RegDevLocation().execute(did,"23","23");
    }
    public void RegisterAPILocation(String did){
        new RegGAPILocation().execute(did,"23","23");
    }

    /**
     * Registers a bare device id under the action "register"; doInBackground returns "success"
     * whether or not the POST reached the server.
     */
    private class RegDevice extends AsyncTask<String, String, String>{
        public Exception exception;

        protected String doInBackground(String... param) {
            String dat = param[0];
            trigger(dat);

            return "success";
        }

        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }
        private void trigger(String dat){
            try {
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject post_dict = new JSONObject();

                post_dict.put("deviceid", dat);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("action", "register");

                // For deviceid "abc" the body is
                // {"deviceid":"abc","code":"glbs","action":"register"}.
                RequestBody body = RequestBody.create(mediaType, String.valueOf(post_dict));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                // An IOException from this call lands in an empty handler, so network failures
                // leave no trace.
                Response response = client.newCall(request).execute();
                // Closing frees the connection; the body is never read, so the server's answer has
                // no effect.
                response.close();
            }  catch (IOException e) {

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    private class RegDevType extends AsyncTask<String, String, String>{
        public Exception exception;

        protected String doInBackground(String... param) {
            String dat = param[0];
            trigger(dat);

            return "success";
        }

        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }
        private void trigger(String dat){
            try {
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject post_dict = new JSONObject();

                // input is "<devicetype>&<deviceid>"
                String[] parts = dat.split("&");
                // Input "tablet&abc" gives deviceType "tablet" and deviceid "abc". With no '&' in
                // dat, split returns one element and parts[1] throws
                // ArrayIndexOutOfBoundsException, which neither catch clause handles, so the task
                // fails.
                String deviceType = parts[0];

                post_dict.put("deviceid", parts[1]);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("devicetype", deviceType);
                post_dict.put("action", "devicetype");

                RequestBody body = RequestBody.create(mediaType, String.valueOf(post_dict));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                response.close();
            }  catch (IOException e) {

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the part before '&' as "location" with action "location". A location that itself
     * contains '&' is cut there, and its next piece is sent as deviceid instead.
     */
    private class RegDevLocation extends AsyncTask<String, String, String>{
        public Exception exception;

        protected String doInBackground(String... param) {
            String dat = param[0];
            trigger(dat);

            return "success";
        }

        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }
        private void trigger(String dat){
            try {
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject post_dict = new JSONObject();
                // input is "<location>&<deviceid>"
                String[] parts = dat.split("&");
                String location = parts[0];
                post_dict.put("deviceid", parts[1]);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("location", location);
                post_dict.put("action", "location");

                RequestBody body = RequestBody.create(mediaType, String.valueOf(post_dict));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                response.close();
            }  catch (IOException e) {

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts the same fields as RegDevLocation; only the action value "gapi" differs, so the server
     * tells the two apart by action alone.
     */
    private class RegGAPILocation extends AsyncTask<String, String, String>{
        public Exception exception;

        protected String doInBackground(String... param) {
            String dat = param[0];
            trigger(dat);

            return "success";
        }

        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }
        private void trigger(String dat){
            try {
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject post_dict = new JSONObject();
                // input is "<location>&<deviceid>"
                String[] parts = dat.split("&");
                String location = parts[0];
                post_dict.put("deviceid", parts[1]);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("location", location);
                post_dict.put("action", "gapi");

                RequestBody body = RequestBody.create(mediaType, String.valueOf(post_dict));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                response.close();
            }  catch (IOException e) {

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the four fields, each Base64-encoded, plus the plain game code to URL_LOGIN and parses
     * the reply as a JSON object.
     */
    private class ConnectConfig extends AsyncTask<String, String, JSONObject>{

        protected JSONObject doInBackground(String... param) {
            String dat = param[0];
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject post_dict = new JSONObject();
            JSONObject jObj = null;
            // input is "<package>+<usid>+<paid>+<devid>"
            String[] fields = dat.split("\\+");

            // Base64.DEFAULT ends each value with a line break, so "u1" is sent as "dTE=\n";
            // getBytes() uses the platform default charset.
            final String valuePackage=Base64.encodeToString(fields[0].getBytes(), Base64.DEFAULT);
            final String valueUsd=Base64.encodeToString(fields[1].getBytes(), Base64.DEFAULT);
            final String valuePay=Base64.encodeToString(fields[2].getBytes(), Base64.DEFAULT);
            final String valueDevid=Base64.encodeToString(fields[3].getBytes(), Base64.DEFAULT);
            // Each put has its own try, so a failure on one key still lets the later keys be
            // added.
            try {
                post_dict.put("package", valuePackage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                post_dict.put("usid", valueUsd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                post_dict.put("paid", valuePay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                post_dict.put("devid", valueDevid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                post_dict.put("code", Constant.GAME_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(mediaType, String.valueOf(post_dict));

            Log.d("TAG debug postbody", String.valueOf(post_dict));
            Request request = new Request.Builder()
                    .url(Constant.URL_LOGIN)
                    .post(body)
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();

            try{
                // try-with-resources closes the response once string() has consumed the body. No
                // status code is checked: any body that parses as a JSON object is returned, and
                // jObj stays null if the call throws or the body is not a JSON object.
                try(Response response = client.newCall(request).execute()) {
                    jObj = new JSONObject(response.body().string());

                }
            }  catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            return jObj;
        }

        /**
         * Only calls super; the value reaches the caller through get() in getConfiguration.
         */
        protected void onPostExecute(JSONObject feed) {
            super.onPostExecute(feed);
        }
    }

    /**
     * Posts username and password as JSON to an address taken from the arguments rather than from
     * Constant, and returns the reply text unparsed.
     */
    private class ConnectLogin extends AsyncTask<String, String, String>{

        protected String doInBackground(String... param) {
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject post_dict = new JSONObject();
            // input is {serverAddress, serverPort, loginUrl, username, password, logoutUrl}
            try {
                // Unlike ConnectConfig these go out as plain strings; an array shorter than five
                // entries throws ArrayIndexOutOfBoundsException, which the JSONException catch
                // does not handle.
                post_dict.put("username", param[3]);
                post_dict.put("password", param[4]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(mediaType, String.valueOf(post_dict));
            Request request = new Request.Builder()
                    .url("https://"+param[0]+":"+param[1]+param[2])
                    .post(body)
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();

            // null tells the caller that the request failed
            try(Response response = client.newCall(request).execute()) {
                // Returns the body for any HTTP status, error pages included.
                return response.body().string();
            }  catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
