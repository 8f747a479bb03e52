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

    public JSONObject getConfiguration(String[] dtl) throws ExecutionException, InterruptedException {
        String pie = dtl[2]+"+"+dtl[3]+"+"+dtl[4]+"+"+dtl[5];
        AsyncTask<String, String, JSONObject> background = new ConnectConfig()
                .execute(pie,"1","0");

        return background.get();
    }

    public String requestLogin(String[] param) throws ExecutionException, InterruptedException {
        AsyncTask<String, String, String> background = new ConnectLogin()
                .execute(param);

        return background.get();
    }

    public void RegisterDevice(String did){
        new RegDevice().execute(did,"23","23");
    }
    public void RegisterDeviceType(String did){
        new RegDevType().execute(did,"23","23");
    }
    public void RegisterDeviceLocation(String did){
        new RegDevLocation().execute(did,"23","23");
    }
    public void RegisterAPILocation(String did){
        new RegGAPILocation().execute(did,"23","23");
    }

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
                String[] delik = dat.split("&");
                String dvt = delik[0];

                post_dict.put("deviceid", delik[1]);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("devicetype", dvt);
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
                String[] delik = dat.split("&");
                String eli = delik[0];
                post_dict.put("deviceid", delik[1]);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("location", eli);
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
                String[] delik = dat.split("&");
                String eli = delik[0];
                post_dict.put("deviceid", delik[1]);
                post_dict.put("code", Constant.GAME_CODE);
                post_dict.put("location", eli);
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

    private class ConnectConfig extends AsyncTask<String, String, JSONObject>{

        protected JSONObject doInBackground(String... param) {
            String dat = param[0];
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject post_dict = new JSONObject();
            JSONObject jObj = null;
            // input is "<package>+<usid>+<paid>+<devid>"
            String[] pie = dat.split("\\+");

            final byte[] valueDecoded=Base64.encodeToString(pie[0].getBytes(), Base64.DEFAULT).getBytes();
            final byte[] valueUsd=Base64.encodeToString(pie[1].getBytes(), Base64.DEFAULT).getBytes();
            final byte[] valuePay=Base64.encodeToString(pie[2].getBytes(), Base64.DEFAULT).getBytes();
            final byte[] valueDevid=Base64.encodeToString(pie[3].getBytes(), Base64.DEFAULT).getBytes();
            try {
                post_dict.put("package", new String(valueDecoded));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                post_dict.put("usid", new String(valueUsd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                post_dict.put("paid", new String(valuePay));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                post_dict.put("devid", new String(valueDevid));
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
                try(Response response = client.newCall(request).execute()) {
                    jObj = new JSONObject(response.body().string());

                }
            }  catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            return jObj;
        }

        protected void onPostExecute(JSONObject feed) {
            super.onPostExecute(feed);
            return;
        }
    }

    private class ConnectLogin extends AsyncTask<String, String, String>{

        protected String doInBackground(String... param) {
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject post_dict = new JSONObject();
            // input is {serverAddress, serverPort, loginUrl, username, password, logoutUrl}
            try {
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
                return response.body().string();
            }  catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
