/*
 * Robolectric tests of the settings screen reached from MainActivity's drawer menu. settings()
 * creates a new user, stores its login, launches the app and waits only for the save button, so
 * the market list may not have arrived yet. One test checks that saving refuses an empty one-click
 * amount and otherwise writes the SessionData keys that other screens read. The other runs the
 * change-password flow through to a new login.
 */
package com.evtavex.vertexfx.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Views.Activities.ChangePasswordActivity;
import com.evtavex.vertexfx.Views.Activities.LoginActivity;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    /** The settings, opened from the drawer before the market list has come. */
    private static MainActivity settings() throws Exception {
        // user[0] is the user name and user[1] the password, as passed to storeLogin.
        String[] user = TestHost.newUser();
        TestHost.storeLogin(user[0], user[1]);
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        main.findViewById(R.id.setting_menu).performClick();
        TestHost.waitFor("the settings", () -> main.findViewById(R.id.layout_save) != null);
        return main;
    }

    @Test
    public void storesTheSettingsTheOtherScreensRead() throws Exception {
        MainActivity main = settings();
        ((SwitchCompat) main.findViewById(R.id.one_click_trade)).setChecked(true);
        ((EditText) main.findViewById(R.id.amount)).setText("");
        // With one-click trade on, an empty amount must be refused with a snackbar.
        main.findViewById(R.id.layout_save).performClick();
        TestHost.waitFor("the refusal", () -> "Enter the one-click amount".equals(TestHost.snackbar(main)));

        ((EditText) main.findViewById(R.id.amount)).setText("0.5");
        ((EditText) main.findViewById(R.id.frequency)).setText("1000");
        ((SwitchCompat) main.findViewById(R.id.touch_login)).setChecked(true);
        main.findViewById(R.id.layout_save).performClick();
        // The session is read right after the click with no wait, so the save must have written it
        // by then.
        SessionData session = new SessionData(main);
        assertEquals("enabled", session.getObjectAsString("one_click_trade"));
        assertEquals("0.5", session.getObjectAsString("amount"));
        assertEquals(1000, session.getObjectAsInteger("frequency"));
        // The touch login setting is stored as the string "true", while frequency is read back as
        // the integer 1000.
        assertEquals("true", session.getObjectAsString("isTouch"));
    }

    @Test
    public void changesThePasswordReachedFromTheSettings() throws Exception {
        MainActivity main = settings();
        // These are the credentials that were stored at login, and they are used later to log in
        // again.
        String user = new SessionData(main).getObjectAsString("username");
        String old = new SessionData(main).getObjectAsString("password");
        main.findViewById(R.id.layout_change_password).performClick();
        Activity change = TestHost.next(main);
        assertTrue(change instanceof ChangePasswordActivity);
        ((EditText) change.findViewById(R.id.oldPassword)).setText("wrong");
        ((EditText) change.findViewById(R.id.newPassword)).setText("fresh123");
        ((EditText) change.findViewById(R.id.confirmPassword)).setText("fresh123");
        change.findViewById(R.id.change_password).performClick();
        // A wrong old password leaves the change activity open and shows the server's message.
        TestHost.waitFor("the server's message", () -> "Old password is wrong".equals(TestHost.snackbar(change)));

        ((EditText) change.findViewById(R.id.oldPassword)).setText(old);
        change.findViewById(R.id.change_password).performClick();
        // A successful change must lead to the login screen.
        LoginActivity login = (LoginActivity) TestHost.follow(change);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(old);
        login.findViewById(R.id.layout_login).performClick();
        // After the change the old password must be refused and the new one accepted.
        TestHost.waitFor("the old password refused", () -> "Invalid Username or Password".equals(TestHost.snackbar(login)));
        ((EditText) login.findViewById(R.id.password)).setText("fresh123");
        login.findViewById(R.id.layout_login).performClick();
        assertTrue(TestHost.follow(login) instanceof MainActivity);
    }
}
