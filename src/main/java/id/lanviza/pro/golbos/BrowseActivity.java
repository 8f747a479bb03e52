/*
 * Loads the page named by the intent's "loginprompt" extra into the WebView, with JavaScript on;
 * the plain WebViewClient makes followed links open in this view rather than in another app.
 */
package id.lanviza.pro.golbos;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_browser);

        // the game page that the login answered
        WebView myWebView = findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl(getIntent().getStringExtra("loginprompt"));
    }
}
