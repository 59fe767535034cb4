/*
 * Shows the PIN authorisation layout and nothing more: no views are bound and no input is handled.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.evtavex.vertexfx.R;

public class PinAutorisationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_autorisation);
    }
}
