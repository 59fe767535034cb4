/*
 * Places orders from the trade screen of a logged-in app and checks the amount stepper, the
 * refusal of an empty or zero amount and of a wrong pending price, the success toast, and the rows
 * that then appear in the trade tab. The last test starts TradeActivity directly with a hand-built
 * symbol and reads the default price, stop loss and take profit that each of the four entry tabs
 * computes from the symbol's offsets.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TradeActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    /**
     * Every decimal picker has its own number_counter field, so the field is looked up inside the
     * given picker.
     */
    private static EditText field(Activity trade, int picker) {
        return trade.findViewById(picker).findViewById(R.id.number_counter);
    }

    /**
     * A placed order finishes the trade screen and toasts the new position's number.
     */
    private static void created(Activity trade) {
        TestHost.waitFor("the order", () -> trade.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Position \\d+ has been created"));
    }

    @Test
    public void marketOrderWithinTheStepperBoundsAppearsInTheTradeTab() throws Exception {
        MainActivity main = TestHost.loggedIn();
        // a device whose decimal separator is a comma
        Locale.setDefault(Locale.GERMANY);
        Activity trade = TestHost.openTrade(main, "XAUUSD");
        EditText amount = field(trade, R.id.decimal_picker_amount);
        // Each stepper text uses a point even under the German locale set above, which would write
        // 1,1.
        assertEquals("1.0", amount.getText().toString());
        trade.findViewById(R.id.decimal_picker_amount).findViewById(R.id.subtract_btn).performClick();
        assertEquals("1", amount.getText().toString());
        trade.findViewById(R.id.decimal_picker_amount).findViewById(R.id.add_btn).performClick();
        assertEquals("1.1", amount.getText().toString());
        // A lone dot is not a number and 0 is no amount, and both get the same empty-amount
        // refusal.
        amount.setText(".");
        trade.findViewById(R.id.layout_buy).performClick();
        TestHost.waitFor("the refusal of no number", () -> "Amount cannot be empty".equals(TestHost.snackbar(trade)));
        amount.setText("0");
        trade.findViewById(R.id.layout_buy).performClick();
        TestHost.waitFor("the refusal", () -> "Amount cannot be empty".equals(TestHost.snackbar(trade)));

        // 2 lots is accepted, and the trade tab then has an XAUUSD row marked as a buy.
        amount.setText("2");
        trade.findViewById(R.id.layout_buy).performClick();
        created(trade);
        RecyclerView positions = TestHost.tradeTab(main);
        TextView side = TestHost.row(positions, "XAUUSD").findViewById(R.id.txt_symbol_buy);
        assertEquals("Buy :", side.getText().toString());
    }

    @Test
    public void pendingOrderWithTheDefaultsShowsWithItsLabelAndAWrongPriceIsRefused() throws Exception {
        MainActivity main = TestHost.loggedIn();
        Activity trade = TestHost.openTrade(main, "EURUSD");
        // A sell stop with defaults: clicking each of the price, SL and TP fields fills it with
        // its default.
        trade.findViewById(R.id.layout_entry_tab).performClick();
        trade.findViewById(R.id.layout_sell_stop).performClick();
        for (int picker : new int[]{R.id.decimal_picker_ai_price, R.id.decimal_picker_sl, R.id.decimal_picker_tp}) {
            field(trade, picker).performClick();
        }
        trade.findViewById(R.id.layout_place_order).performClick();
        created(trade);

        Activity again = TestHost.openTrade(main, "EURUSD");
        again.findViewById(R.id.layout_entry_tab).performClick();
        again.findViewById(R.id.layout_sell_stop).performClick();
        // The server refuses a sell stop placed above the bid, so bid + 0.01 must fail.
        double bid = Double.parseDouble(((TextView) again.findViewById(R.id.bidValue)).getText().toString());
        field(again, R.id.decimal_picker_ai_price).setText(String.valueOf(bid + 0.01));
        again.findViewById(R.id.layout_place_order).performClick();
        TestHost.waitFor("the server's refusal", () -> "Invalid price".equals(TestHost.snackbar(again)));
        // Leaves the refused screen so the main screen is in front again.
        again.onBackPressed();

        TestHost.tradeTab(main);
        main.findViewById(R.id.layout_open_order).performClick();
        RecyclerView pending = main.findViewById(R.id.openOrderList);
        TextView label = TestHost.row(pending, "EURUSD").findViewById(R.id.txt_symbol_buy);
        assertEquals("Sell Stop :", label.getText().toString());
    }

    @Test
    public void entryOrderDefaultsFollowTheOffsetsOfEachOrderType() throws Exception {
        TestHost.follow(TestHost.launch());
        // Ask 1.1000, bid 1.0998, pip location -4 (a pip of 0.0001), limit offset 10 pips and stop
        // offset 20 pips.
        LiveMarketModel.D symbol = new Gson().fromJson("{\"ID\":\"999\",\"Name\":\"TEST\",\"Ask\":\"1.1000\",\"Bid\":\"1.0998\","
                + "\"PipLocation\":\"-4\",\"LimitOffset\":\"10\",\"StopOffset\":\"20\",\"MinAmountPerDeal\":\"0.1\","
                + "\"MaxAmountPerDeal\":\"50\"}", LiveMarketModel.D.class);
        TradeActivity trade = TestHost.start(TradeActivity.class, new Intent().putExtra("live", symbol));
        // Rows follow the tabs below and columns are price, stop loss, take profit; e.g. buy limit
        // is 1.1000 - 10 pips = 1.0990 with SL 20 pips lower at 1.0970 and TP 10 pips higher at
        // 1.1000, while sell stop is 1.0998 - 20 pips = 1.0978 with SL 1.0998 and TP 1.0968.
        double[][] expected = {
                {1.0990, 1.0970, 1.1000},
                {1.1008, 1.1028, 1.0998},
                {1.1020, 1.1000, 1.1030},
                {1.0978, 1.0998, 1.0968}};
        Runnable[] tabs = {trade::showBuyLimitTab, trade::showSellLimitTab, trade::showBuyStopTab, trade::showSellStopTab};
        for (int i = 0; i < 4; i++) {
            tabs[i].run();
            // The tolerance of 1e-9 absorbs binary rounding in the decimal sums.
            assertEquals("price " + i, expected[i][0], trade.ai_default, 1e-9);
            assertEquals("stop loss " + i, expected[i][1], trade.sl_default, 1e-9);
            assertEquals("take profit " + i, expected[i][2], trade.tp_default, 1e-9);
        }
    }
}
