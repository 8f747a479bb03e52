// Stand-in for the fingerprint.auth.core library: opens the system's settings where fingerprints
// are enrolled.
package fingerprint.auth.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class FingerprintUtils {
    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
