package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.SessionData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        MainActivity main = TestHost.loggedIn();
        main.findViewById(R.id.layoutLogout).performClick();
        Activity login = TestHost.follow(main);
        assertTrue(login instanceof LoginActivity);
        SessionData session = new SessionData(login);
        assertNull(session.getObjectAsString("auto login"));
        assertNull(session.getObjectAsString("username"));
        assertNull(session.getObjectAsString("selected_server"));
    }

    @Test
    public void accountsListTheClientsAccounts() throws Exception {
        TestHost.storeLogin("trader", "trade456");
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        TestHost.waitFor("the login", () -> main.findViewById(R.id.Layout_Accounts).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.Layout_Accounts).performClick();
        Activity accounts = TestHost.next(main);
        RecyclerView list = accounts.findViewById(R.id.list);
        TestHost.waitFor("the account rows", () -> list.getChildCount() == 2);
        assertEquals("70002", ((TextView) list.getChildAt(0).findViewById(R.id.txt_id)).getText().toString());
        assertEquals("70003", ((TextView) list.getChildAt(1).findViewById(R.id.txt_id)).getText().toString());
        assertEquals("Jane Trader", ((TextView) list.getChildAt(1).findViewById(R.id.txt_user)).getText().toString());
    }
}
