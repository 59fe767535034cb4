/*
 * Starts a fingerprint check as soon as the screen is created. When a finger is recognised it
 * opens MainActivity and closes this screen. Failed reads and errors only change the status text.
 * The shared CancellationSignal stops the scan when the screen is destroyed.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;

import com.evtavex.vertexfx.R;

/**
 * The fingerprint check after an automatic login: a recognised finger opens MainActivity.
 */
public class TouchSetUpActivity extends BaseActivity {
    CancellationSignal cancellationSignal = new CancellationSignal();
    TextView touch_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_set_up);
        ((TextView) findViewById(R.id.tvMToolText)).setText("FINGERPRINT LOGIN");
        touch_status = findViewById(R.id.touch_status);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                startActivity(new Intent(TouchSetUpActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // After a failed read the same scan keeps waiting, so the user can simply try
                // again.
                touch_status.setText("Fingerprint not recognised, try again");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The text is the system's own error message. After an error this screen starts no
                // new scan, so the status stays until the user leaves.
                touch_status.setText(errString);
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before destruction stops the scan so it does not keep running once this
        // screen is gone.
        cancellationSignal.cancel();
        super.onDestroy();
    }
}
