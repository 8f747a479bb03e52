/*
 * Checks that InnerBrowser loads the "url" extra into its WebView with JavaScript on and the user
 * agent from "user_agent" in the "external_data" preferences. It also checks that its
 * WebChromeClient puts a custom view over the window and takes it off again. Last, it checks that
 * back finishes the screen.
 */
package id.lanviza.pro.golbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InnerBrowserTest {
    @Test
    public void opensTheUrlAndShowsAFullScreenViewOverTheWindow() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("external_data", 0).edit().putString("user_agent", "golbos-agent").commit();
        String url = "https://api.backend.example/news";

        InnerBrowser activity = Robolectric.buildActivity(InnerBrowser.class,
                new Intent(app, InnerBrowser.class).putExtra("url", url)).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("golbos-agent", webView.getSettings().getUserAgentString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View fullScreen = new View(activity);
        // An array lets the lambda record the call, since a local boolean could not be assigned
        // inside it.
        boolean[] told = {false};
        chrome.onShowCustomView(fullScreen, () -> told[0] = true);
        // Showing a custom view attaches it to the window's decor view.
        assertSame(activity.getWindow().getDecorView(), fullScreen.getParent());
        chrome.onHideCustomView();
        // Hiding detaches the view and calls the callback given when it was shown.
        assertNull(fullScreen.getParent());
        assertTrue(told[0]);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
