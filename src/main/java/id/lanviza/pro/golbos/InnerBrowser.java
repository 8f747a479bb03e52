package id.lanviza.pro.golbos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class InnerBrowser extends Activity {

    private static final int FULL_SCREEN_SETTING = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inner_browser);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        myWebView = findViewById(R.id.webview);

        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        SharedPreferences prefs = this.getSharedPreferences("external_data", MODE_PRIVATE);
        String userAgent = prefs.getString("user_agent", "");
        myWebView.getSettings().setUserAgentString(userAgent);

        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setWebViewClient(new WebViewClient());

        myWebView.setWebChromeClient(new WebChromeClientCustom());

        myWebView.loadUrl(url);


    }

    private class WebChromeClientCustom extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;


        // used for saving and restoring the current system UI
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;

            // restore the system UI to its initial visibility
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);

            setRequestedOrientation(this.mOriginalOrientation);

            // call the webchromeclient callback since we
            // are done with the custom view
            this.mCustomViewCallback.onCustomViewHidden();

            this.mCustomViewCallback = null;
        }

        public void updateControls() {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCustomView
                    .getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            mCustomView.setLayoutParams(params);

            // Change the which parts of the screen are visible at full screen
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
        }

        @Override
        public void onShowCustomView(View paramView,
                                     WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                // if a view already exists, hide it instead of showing the new one
                onHideCustomView();
                return;
            }

            this.mCustomView = paramView;

            // Remember the current system UI visibility as well as the current orientation
            // These will be re-applied when the custom view is removed.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();

            this.mCustomViewCallback = paramCustomViewCallback;

            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // Change the which parts of the screen are visible at full screen
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
            // Let the user's orientation preference decide
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            // Re-apply the full-screen layout whenever the system UI visibility changes
            this.mCustomView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    updateControls();
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
