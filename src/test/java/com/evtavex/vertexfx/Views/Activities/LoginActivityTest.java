/*
 * Covers signing in and signing up from the app's guest drawer. open launches the app as a guest,
 * taps the drawer's login or register item and returns the LoginActivity that tap started. A
 * server is picked either through TestHost.chooseServer or by feeding the screen a server-picker
 * result directly. The test then fills the fields, taps the action, and follows to the main screen
 * to check the account panel, the drawer and the session.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.SessionData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    /** The login or register screen, reached from the drawer of the app as a guest starts it. */
    private static LoginActivity open(int type) throws Exception {
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        // Type 0 opens the login item; any other value opens the register item.
        main.findViewById(type == 0 ? R.id.layoutlogin : R.id.register_menu).performClick();
        return (LoginActivity) TestHost.next(main);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logsInOnTheServerChosenFromTheListAndShowsItInAboutUs() throws Exception {
        String[] user = TestHost.newUser();
        LoginActivity login = open(0);
        TestHost.chooseServer(login);
        // The chosen server's name is shown on the login screen before any credentials are typed.
        assertEquals("Vertex Demo Markets", ((TextView) login.findViewById(R.id.text_server)).getText().toString());

        fill(login, R.id.username, user[0]);
        fill(login, R.id.password, user[1]);
        login.findViewById(R.id.layout_login).performClick();
        // A successful login hands over to the main screen, which follow returns.
        MainActivity main = (MainActivity) TestHost.follow(login);
        TextView balance = main.findViewById(R.id.text_balance);
        // The balance fills in after the screen opens, so the wait must come before it is read.
        TestHost.waitFor("the account panel", () -> balance.getText().length() > 0);
        assertEquals("10000.00", balance.getText().toString());
        // The drawer shows the user's display name followed by the third value from newUser in
        // square brackets.
        assertEquals("Test User[" + user[2] + "]", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // Once signed in, the drawer shows the logout item and hides the login item.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLogout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutlogin).getVisibility());
        assertEquals(user[0], new SessionData(main).getObjectAsString("username"));
        // Login also stores the username and an auto login flag in the session, the flag as the
        // string "true".
        assertEquals("true", new SessionData(main).getObjectAsString("auto login"));

        main.findViewById(R.id.aboutUs).performClick();
        Activity about = TestHost.next(main);
        assertEquals("[‹ Back, ABOUT US, Vertex Demo Markets, 1 Harbour Road\nTower B, floor 12\nDubai, "
                + "support@demo.vertex.example\n+971 4 000 0000\nhttps://demo.vertex.example, (c) Vertex Demo Markets]",
                TestHost.texts(about.getWindow().getDecorView()).toString());
    }

    @Test
    public void refusesEmptyFieldsAndWrongPassword() throws Exception {
        String[] user = TestHost.newUser();
        LoginActivity login = open(0);
        // The server is passed as the result of the REQUEST_SERVER picker, so the server list is
        // never opened.
        shadowOf(login).callOnActivityResult(LoginActivity.REQUEST_SERVER, Activity.RESULT_OK,
                new Intent().putExtra("server", TestHost.server()));
        fill(login, R.id.username, user[0]);
        // Only the username is filled, so the tap is refused with the empty-field snackbar.
        login.findViewById(R.id.layout_login).performClick();
        TestHost.waitFor("the empty field message", () -> "Username and password cannot be empty".equals(TestHost.snackbar(login)));

        // Waiting for that snackbar to go keeps the next check from matching the old message.
        TestHost.waitFor("the message to go", () -> TestHost.snackbar(login) == null);
        fill(login, R.id.password, "wrong");
        login.findViewById(R.id.layout_login).performClick();
        TestHost.waitFor("the wrong password message", () -> "Invalid Username or Password".equals(TestHost.snackbar(login)));
        // A wrong password starts no screen.
        assertNull(TestHost.next(login));
    }

    @Test
    public void registersDemoAccountThatCanLogIn() throws Exception {
        // The register item opens the same LoginActivity, with its register form showing.
        LoginActivity login = open(1);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_register_form).getVisibility());
        shadowOf(login).callOnActivityResult(LoginActivity.REQUEST_SERVER, Activity.RESULT_OK,
                new Intent().putExtra("server", TestHost.server()));
        // nanoTime gives each run a new email, so registration never meets an account that already
        // exists.
        String email = "new" + System.nanoTime() + "@test.example";
        fill(login, R.id.full_name, "New Trader");
        fill(login, R.id.email, email);
        fill(login, R.id.deposit, "2500");
        login.findViewById(R.id.layout_register).performClick();
        // Registering switches the screen to the login form, with the new email in the username
        // field. The test types no password before the login tap below, so the form must already
        // hold what login needs.
        TestHost.waitFor("the login form with the new account", () -> login.findViewById(R.id.layout_login_form).isShown());
        assertEquals(email, ((EditText) login.findViewById(R.id.username)).getText().toString());

        login.findViewById(R.id.layout_login).performClick();
        MainActivity main = (MainActivity) TestHost.follow(login);
        TextView balance = main.findViewById(R.id.text_balance);
        TestHost.waitFor("the account panel", () -> balance.getText().length() > 0);
        // The new account's balance equals the deposit entered at registration, 2500.
        assertEquals("2500.00", balance.getText().toString());
    }
}
