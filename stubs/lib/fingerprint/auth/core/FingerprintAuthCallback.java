// Stand-in for the fingerprint.auth.core library: what its helper reports.
package fingerprint.auth.core;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerprintAuthCallback {
    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onHardwareUnavailable();

    void onNoFingerprintRegistered();

    void onFingerprintUnsupported();

    void onAuthFailed(int errorCode, String errorMessage);
}
