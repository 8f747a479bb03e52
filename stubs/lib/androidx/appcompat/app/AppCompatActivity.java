// Stand-in for androidx.appcompat's AppCompatActivity: the plain Activity that the host has.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
