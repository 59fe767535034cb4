/*
 * Robolectric tests of the market watch in a logged-in MainActivity. The first test checks that
 * ticks change and colour the bid and keep the static MarketFragment.LiveMarketListSymbols
 * current. The second checks that the pro-view switch changes the row layout and the session
 * value. The third checks that tapping a price trades at once with one-click trade enabled and
 * otherwise opens a dialog that leads to TradeActivity. Rows are found by symbol with
 * TestHost.row, and changes are awaited with TestHost.waitFor.
 */
package com.evtavex.vertexfx.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.evtavex.vertexfx.Views.Activities.TradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveMarketFragmentTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void ticksMoveAndColourThePricesAndKeepTheMarketListCurrent() throws Exception {
        MainActivity main = TestHost.loggedIn();
        RecyclerView list = main.findViewById(R.id.list);
        TextView bid = TestHost.row(list, "EURUSD").findViewById(R.id.txt_bid);
        String first = bid.getText().toString();
        // Index 0 of the static list is taken to be EURUSD, which the assertion after the wait
        // checks.
        LiveMarketModel.D eurusd = MarketFragment.LiveMarketListSymbols.get(0);
        int green = main.getResources().getColor(R.color.green_text), red = main.getResources().getColor(R.color.red_text);
        // The wait accepts a move in either direction, since green and red both pass. It also
        // requires the model's bid and ask to equal their with-spread values.
        TestHost.waitFor("a tick that moves the bid", () -> !bid.getText().toString().equals(first)
                && (bid.getCurrentTextColor() == green || bid.getCurrentTextColor() == red)
                && eurusd.getBid().equals(eurusd.getBidWithSpread()) && eurusd.getAsk().equals(eurusd.getAskWithSpread()));
        assertEquals("EURUSD", eurusd.getName());
    }

    @Test
    public void proViewSwitchChangesTheRowsAndIsRemembered() throws Exception {
        MainActivity main = TestHost.loggedIn();
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(View.VISIBLE, TestHost.row(list, "EURUSD").findViewById(R.id.txt_spread).getVisibility());
        ((SwitchCompat) main.findViewById(R.id.market_view_switch)).setChecked(false);
        TestHost.waitFor("the simple rows", () -> TestHost.row(list, "EURUSD").findViewById(R.id.txt_spread).getVisibility() == View.GONE);
        // Turning the switch off stores 0 under "isProView".
        assertEquals(0, new SessionData(main).getObjectAsInteger("isProView"));
        ((SwitchCompat) main.findViewById(R.id.market_view_switch)).setChecked(true);
        // The rows must be rebuilt when the switch is turned back on, shown by the ask label
        // becoming visible.
        TestHost.waitFor("the pro rows with their labels", () -> TestHost.row(list, "EURUSD").findViewById(R.id.txt_ask_top).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tapOnPriceTradesInOneClickOrOpensTheTradeDialog() throws Exception {
        MainActivity main = TestHost.loggedIn();
        SessionData session = new SessionData(main);
        // These are the same keys and values that SettingFragmentTest expects the settings screen
        // to store.
        session.setObjectAsString("one_click_trade", "enabled");
        session.setObjectAsString("amount", "0.3");
        RecyclerView list = main.findViewById(R.id.list);
        // With one-click trade enabled, the sell tap must open a position without a dialog and
        // show a toast with the position number.
        TestHost.row(list, "EURUSD").findViewById(R.id.layout_sell).performClick();
        TestHost.waitFor("the new position", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().matches("Position \\d+ has been created"));
        // The position must appear in the static OpenPositionlist as a sell ("-1") with the stored
        // amount "0.3".
        TestHost.waitFor("the position in the account", () -> MainActivity.OpenPositionlist.size() == 1
                && "-1".equals(MainActivity.OpenPositionlist.get(0).getBuySell())
                && "0.3".equals(MainActivity.OpenPositionlist.get(0).getAmount()));

        session.setObjectAsString("one_click_trade", "disabled");
        // With one-click trade disabled, the same kind of tap opens a dialog, and its trade button
        // starts TradeActivity for the tapped symbol.
        TestHost.row(list, "EURUSD").findViewById(R.id.layout_buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_trade).performClick();
        Activity trade = TestHost.next(main);
        assertTrue(trade instanceof TradeActivity);
        assertEquals("EURUSD", ((TextView) trade.findViewById(R.id.trade_symbol)).getText().toString());
    }
}
