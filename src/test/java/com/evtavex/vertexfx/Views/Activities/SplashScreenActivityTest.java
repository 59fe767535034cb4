/*
 * Starts the app from the splash screen in three login states and checks where it lands. With
 * automatic login off, the guest reaches MainActivity with three group tabs, priced quote rows and
 * the login layout instead of the balance panel. With a stored login the app logs in and fills the
 * account panel; with fingerprint use also switched on, it stops at TouchSetUpActivity until the
 * Robolectric fingerprint shadow reports success. Each test moves from one activity to the next
 * with TestHost.follow.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.SessionData;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void guestStartShowsQuotesByGroupWithoutTheAccountPanel() throws Exception {
        // as a login without automatic login leaves it
        new SessionData(RuntimeEnvironment.getApplication()).setObjectAsString("auto login", "false");
        Activity splash = TestHost.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        Activity main = TestHost.follow(splash);
        assertTrue(main instanceof MainActivity);

        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Three group tabs, Forex first and Indices third.
        TestHost.waitFor("the group tabs", () -> tabs.getTabCount() == 3);
        assertEquals("Forex", tabs.getTabAt(0).getText().toString());
        assertEquals("Indices", tabs.getTabAt(2).getText().toString());

        RecyclerView list = main.findViewById(R.id.list);
        // Forex holds four rows, the first being EURUSD.
        TestHost.waitFor("the Forex rows", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        View eurusd = list.getChildAt(0);
        List<String> texts = TestHost.texts(eurusd);
        assertTrue(texts.toString(), texts.contains("EURUSD") && texts.contains("SELL") && texts.contains("BUY"));
        // Exactly two texts of the row are prices of the form 1.dddd, the sell and buy prices.
        assertEquals(texts.toString(), 2, texts.stream().filter(t -> t.matches("1\\.\\d{4}")).count());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutlogin).getVisibility());
        // isShown is false when the view or any ancestor is hidden, so this holds however the
        // panel is hidden.
        assertFalse(main.findViewById(R.id.balancelayout_bottom).isShown());
    }

    @Test
    public void storedLoginLogsInAtStart() throws Exception {
        // user[0] and user[1] are stored as the login, and user[2] is the account text expected on
        // screen.
        String[] user = TestHost.newUser();
        TestHost.storeLogin(user[0], user[1]);
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        TextView balance = main.findViewById(R.id.text_balance);
        // The balance text stays empty until the login has completed.
        TestHost.waitFor("the account panel", () -> balance.getText().length() > 0);
        assertEquals(user[2], ((TextView) main.findViewById(R.id.text_account)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLogout).getVisibility());
    }

    @Test
    public void fingerprintLoginGoesThroughTheSensor() throws Exception {
        String[] user = TestHost.newUser();
        TestHost.storeLogin(user[0], user[1]);
        // Switches fingerprint login on for the stored session.
        new SessionData(RuntimeEnvironment.getApplication()).setObjectAsString("isTouch", "true");
        FingerprintManager sensor = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadowSensor = Shadow.extract(sensor);
        // Hardware and one enrolled fingerprint are set before launch, so the start routes to
        // TouchSetUpActivity.
        shadowSensor.setIsHardwareDetected(true);
        shadowSensor.setDefaultFingerprints(1);

        Activity touch = TestHost.follow(TestHost.launch());
        assertTrue(touch instanceof TouchSetUpActivity);
        // A successful scan lets the app continue to MainActivity.
        shadowSensor.authenticationSucceeds();
        assertTrue(TestHost.follow(touch) instanceof MainActivity);
    }
}
