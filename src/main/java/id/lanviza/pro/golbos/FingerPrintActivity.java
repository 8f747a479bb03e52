/*
 * Shows a fingerprint login screen that signs the user in with a username and password saved in
 * shared preferences. Each time the screen resumes, it looks up that username in the local
 * database and shows "Scan your finger" only when the stored row has fingerprint login enabled for
 * this device model, then starts the fingerprint listener. A successful scan calls login, which
 * sends one request through Connection and reads the returned string. The result either shows an
 * error dialog or records the username, clears a flag and opens BrowseActivity.
 */
package id.lanviza.pro.golbos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import fingerprint.auth.core.FingerprintAuthCallback;
import fingerprint.auth.core.FingerprintAuthHelper;
import fingerprint.auth.core.FingerprintUtils;

import id.lanviza.pro.golbos.database.DatabaseHelper;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class FingerPrintActivity extends AppCompatActivity implements FingerprintAuthCallback {
    // stored credentials used for the fingerprint login
    String username;
    String password;
    /**
     * Holds the row from the most recent onResume query and is closed before that same onResume
     * returns.
     */
    Cursor cursor;
    private Button settingsButton;
    private TextView messageText;
    private FingerprintAuthHelper fingerprintHelper;
    private RelativeLayout loadingLayout;

    /**
     * Builds a new DatabaseHelper on each call and passes the application context to
     * insertUsername. It is only reached on a successful login, inside a try that only prints any
     * exception, so a failed insert still lets navigation go ahead.
     */
    private void saveUsername(String username) {
        DatabaseHelper db = new DatabaseHelper(FingerPrintActivity.this);
        db.insertUsername(getApplicationContext(), username);
    }

    /**
     * Writes "false" under the key "RUNNING" in the preferences file named "true", using apply so
     * the write finishes in the background.
     */
    private void clearRunningFlag(String username) {
        SharedPreferences.Editor editor2 = getSharedPreferences("true", 0).edit();
        editor2.putString("RUNNING", "false");
        editor2.apply();
    }

    /**
     * Hides the soft keyboard if a view has focus, shows the loading overlay and waits in this
     * method for requestLogin to return. Every path that does not leave the screen hides the
     * overlay again.
     */
    private void login(final String username, final String password) {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // The array is positional: server address, port, login URL, username, password, logout
        // URL. Reordering it changes what each slot holds for requestLogin.
        String[] param = {MainActivity.serverAddress, MainActivity.serverPort, MainActivity.loginUrl, username, password, MainActivity.logoutUrl};
        Connection connection = new Connection();
        String result = null;
        // one request: null tells that it failed
        try {
            result = connection.requestLogin(param);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // A null result, whether from a caught exception or returned by requestLogin, hides the
        // overlay and returns without any message to the user.
        if (result == null) {
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        Log.d("CONFIGURATION", result);

        if (Objects.equals(result, "0"))// wrong username or password
        {
            loadingLayout.setVisibility(View.GONE);
            // show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(FingerPrintActivity.this);
            builder.setMessage("USERNAME ATAU PASSWORD TIDAK COCOK");
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (Objects.equals(result, "3")) {
            loadingLayout.setVisibility(View.GONE);
            // server under maintenance
            // show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(FingerPrintActivity.this);
            builder.setMessage("NUSAPLAY SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI");
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // save username to the database
            try {
                saveUsername(username);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(FingerPrintActivity.this, BrowseActivity.class);
            intent.putExtra("loginprompt", result);
            intent.putExtra("Username", username); // send username as intent
            // The flag is cleared and this activity is finished before BrowseActivity starts.
            // overridePendingTransition(0, 0) suppresses the switch animation.
            clearRunningFlag(username);
            finish();
            startActivityForResult(intent, 0);
            overridePendingTransition(0, 0);
        }
    }


    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // The crypto object is ignored. Login uses the credentials read in onCreate, which are
        // empty strings when none were saved.
        login(username, password);
    }

    @Override
    public void onHardwareUnavailable() {

    }

    @Override
    public void onNoFingerprintRegistered() {
        messageText.setText("There are no finger prints registered on this device. Please register " +
                "your finger from settings.");
        // onResume hides this button again, so it stays visible only until the next resume.
        settingsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFingerprintUnsupported() {

    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // Only these two codes change the text. Any other code leaves the previous message on
        // screen.
        switch (errorCode) {
            case 456:
                messageText.setText("Cannot recognize your finger print. Please try again.");
                break;
            case 843:
                messageText.setText(errorMessage);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);

        // get the stored username & password
        SharedPreferences sp = getSharedPreferences("fp_username", 0);
        username = sp.getString("username", "");
        password = sp.getString("password", "");

        settingsButton = findViewById(R.id.go_to_settings_btn);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintUtils.openSettings(FingerPrintActivity.this);
            }
        });

        ViewSwitcher fpViewSwitcher = findViewById(R.id.main_switcher);
        messageText = findViewById(R.id.auth_message_tv);
        loadingLayout = findViewById(R.id.login_loading);
        // The helper is created once, with this activity as both context and callback. onPause and
        // onResume stop and start its listening.
        fingerprintHelper = FingerprintAuthHelper.create(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fingerprintHelper.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the button and the default message on every resume, so a state set by an earlier
        // callback does not carry over.
        settingsButton.setVisibility(View.GONE);
        messageText.setText("Enable the login with fingerprint first on the setting of the app");
        // query the database
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(FingerPrintActivity.this);
        mDatabaseHelper.openDatabase();
        // get the device model name
        String deviceName = Build.MODEL;
        String fingerPrintLogin;
        String savedDeviceName;
        cursor = mDatabaseHelper.getUser(username);
        // Column 3 is matched against "enable" and column 4 against Build.MODEL, both as
        // substrings. For example, a saved "Pixel 7 Pro" contains the model "Pixel 7" and passes.
        // When no row is found, the default message stays.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                fingerPrintLogin = cursor.getString(3);
                savedDeviceName = cursor.getString(4);
                if ((fingerPrintLogin.contains("enable")) &&
                        (savedDeviceName.contains(deviceName))
                        ) {
                    messageText.setText("Scan your finger");
                } else {
                    messageText.setText("Enable the login with fingerprint first on the setting of the app");
                }
            }
        }
        // Starting the fingerprint listener
        fingerprintHelper.startListening();
        cursor.close();
        mDatabaseHelper.closeDatabase();
    }
}
