/*
 * Exercises the main screen in four ways: logout and the session keys it clears, the account
 * panel's figures against a live position and its ticks, the profit rule in dealProfit called
 * directly, and the accounts list of a client with stored credentials. Tests that need an account
 * start from TestHost.loggedIn. The others launch as a guest and follow to the main screen.
 */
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
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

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
        // Logout removes the auto login flag, the username and the selected server, so each reads
        // back as null.
        assertNull(session.getObjectAsString("auto login"));
        assertNull(session.getObjectAsString("username"));
        assertNull(session.getObjectAsString("selected_server"));
    }

    @Test
    public void accountPanelFollowsTheOpenPositionsAndTicks() throws Exception {
        MainActivity main = TestHost.loggedIn();
        // One lot of symbol 101 is bought through the server, so the panel has an open position to
        // value.
        TestHost.call(main, "NewOrder?AccountId={account}&Symbol=101&BuySell=1&Lots=1");
        TextView floating = main.findViewById(R.id.text_floating);
        TestHost.waitFor("the floating P/L", () -> !floating.getText().toString().equals("0.00"));
        String first = floating.getText().toString();
        // A second change of the floating figure shows that the panel follows ticks, not only the
        // order.
        TestHost.waitFor("the P/L of a later tick", () -> !floating.getText().toString().equals(first));
        double balance = number(main, R.id.text_balance), pl = number(main, R.id.text_floating);
        double equity = number(main, R.id.text_equity);
        assertEquals(10000.00, balance, 0);
        // The tolerance is 0.011 because each shown figure is rounded to two decimals, so their
        // sum can be off by up to 0.01.
        assertEquals(balance + pl, equity, 0.011);
        // Free margin is equity less 1000, the margin this one-lot position is expected to use.
        assertEquals(equity - 1000, number(main, R.id.text_free_margin), 0.011);
        // Margin level is equity over that 1000 margin, shown as a percentage with two decimals;
        // for example, an equity of 10012.34 gives 1001.23%.
        assertEquals(String.format("%.2f%%", equity / 1000 * 100), ((TextView) main.findViewById(R.id.text_margin_level)).getText().toString());
        // Credit is shown with one decimal, unlike the other figures in the panel.
        assertEquals("0.0", ((TextView) main.findViewById(R.id.text_credit)).getText().toString());
    }

    /**
     * Parses a panel figure. It throws NumberFormatException if the text is not a plain number,
     * which fails the test.
     */
    private static double number(MainActivity main, int id) {
        return Double.parseDouble(((TextView) main.findViewById(id)).getText().toString());
    }

    /**
     * dealProfit and calculatePl: lots x contract size x price move, the price and the reference
     * rate each direct (1) or inverted (-1), less the commission as the commission type says,
     * plus the interest.
     */
    @Test
    public void profitAndLossRule() throws Exception {
        // dealProfit is called directly, so no account or order is needed.
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        TestHost.quote(main, "EURUSD");
        // a reference symbol that no tick updates
        MarketFragment.LiveMarketListSymbols = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"ID\":\"902\",\"BidWithSpread\":\"1.25\",\"AskWithSpread\":\"0.5\"}]", LiveMarketModel.D[].class)));
        SessionData session = new SessionData(main);
        // The commission type is written to the session key comm before each group of cases, and
        // the expected values depend on it.
        session.setObjectAsInteger("comm", 1);
        // With both the price and the reference direct, 10.0 equals 2 lots × 1000 × the 0.0050
        // price move.
        assertEquals(10.0, main.dealProfit(1, 1000, 1, 5, 0, 0, 1, 1.2000, 1.2050, 2, 1, 0, false), 1e-9);
        session.setObjectAsInteger("comm", 2);
        assertEquals(-11.5, main.dealProfit(1, 1000, 1, -3, 0, 0, 1, 1.2000, 1.2050, 2, -1, 1.5, false), 1e-9);
        session.setObjectAsInteger("comm", 3);
        assertEquals(84.0, main.dealProfit(-1, 100000, 1, -4, 0, 0, 902, 1.1000, 1.1010, 1, 1, 0, false), 1e-6);
        // With the price inverted, 25.0 equals 100 × (1/2 − 1/4).
        assertEquals(25.0, main.dealProfit(1, 100, -1, 0, 0, 0, 1, 4, 2, 1, 1, 0, false), 1e-9);
        assertEquals(-50.0, main.dealProfit(-1, 100, -1, 0, 0, 0, 902, 4, 2, 1, -1, 0, false), 1e-9);
        // A direction argument of 2, neither 1 nor -1, gives 0.
        assertEquals(0.0, main.dealProfit(1, 100, 1, 0, 0, 0, 1, 4, 2, 1, 2, 0, false), 0);
    }

    @Test
    public void accountsListTheClientsAccounts() throws Exception {
        // With stored credentials the launch signs in by itself, and the accounts item becoming
        // visible marks the end of that login.
        TestHost.storeLogin("trader", "trade456");
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        TestHost.waitFor("the login", () -> main.findViewById(R.id.Layout_Accounts).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.Layout_Accounts).performClick();
        Activity accounts = TestHost.next(main);
        RecyclerView list = accounts.findViewById(R.id.list);
        TestHost.waitFor("the account rows", () -> list.getChildCount() == 2);
        // The client's two accounts appear in this order, 70002 then 70003.
        assertEquals("70002", ((TextView) list.getChildAt(0).findViewById(R.id.txt_id)).getText().toString());
        assertEquals("70003", ((TextView) list.getChildAt(1).findViewById(R.id.txt_id)).getText().toString());
        assertEquals("Jane Trader", ((TextView) list.getChildAt(1).findViewById(R.id.txt_user)).getText().toString());
    }
}
