// Stand-in for the fingerprint.auth.core library: listens for a finger through the system's
// FingerprintManager and reports to the callback.
package fingerprint.auth.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintAuthHelper {
    private static final int CANNOT_RECOGNIZE_ERROR = 456;
    private static final int RECOVERABLE_ERROR = 843;

    private final FingerprintManager manager;
    private final FingerprintAuthCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerprintAuthHelper(Context context, FingerprintAuthCallback callback) {
        this.manager = context.getSystemService(FingerprintManager.class);
        this.callback = callback;
    }

    public static FingerprintAuthHelper create(Context context, FingerprintAuthCallback callback) {
        return new FingerprintAuthHelper(context, callback);
    }

    public void startListening() {
        if (manager == null) {
            callback.onFingerprintUnsupported();
        } else if (!manager.isHardwareDetected()) {
            callback.onHardwareUnavailable();
        } else if (!manager.hasEnrolledFingerprints()) {
            callback.onNoFingerprintRegistered();
        } else {
            cancellationSignal = new CancellationSignal();
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    callback.onAuthSuccess(result.getCryptoObject());
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Fingerprint not recognised.");
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    callback.onAuthFailed(RECOVERABLE_ERROR, helpString.toString());
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callback.onAuthFailed(errorCode, errString.toString());
                }
            }, null);
        }
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
