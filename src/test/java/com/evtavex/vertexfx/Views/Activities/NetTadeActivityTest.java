/*
 * Checks the net trade screen, which groups open positions into one row per symbol and side and
 * shows the net hedge between them. Three orders are placed on one symbol, and the screen is
 * opened once the main screen holds all three. Its buy and sell rows are looked up by symbol and
 * side text rather than by position. A fourth order on another symbol must reload the list, and
 * tapping that row opens the delivery screen with a ticket and the symbol id as extras.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTadeActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The EURUSD row of a side. */
    private static View side(RecyclerView list, String side) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.txt_symbol).equals("EURUSD") && text(row, R.id.txt_symbol_buy).equals(side)) return row;
        }
        throw new AssertionError("no " + side + " row");
    }

    @Test
    public void groupsPositionsPerSymbolAndSideWithTheNetHedgeAndReloadsOnChange() throws Exception {
        MainActivity main = TestHost.loggedIn();
        String call = "NewOrder?AccountId={account}&Symbol=";
        // Two buys of 1 and 0.6 lots and one sell of 0.4 lots on symbol 101, which the rows below
        // show as EURUSD.
        TestHost.made(main, call + "101&BuySell=1&Lots=1", call + "101&BuySell=1&Lots=0.6", call + "101&BuySell=-1&Lots=0.4");
        // OpenPositionlist is the main screen's static list. Waiting for all three positions keeps
        // the net screen from opening with only some of them.
        TestHost.waitFor("the positions in the app", () -> MainActivity.OpenPositionlist.size() == 3);
        main.findViewById(R.id.layout_net_trade).performClick();
        Activity net = TestHost.next(main);
        RecyclerView list = net.findViewById(R.id.openList);
        // The wait needs both the two rows and the hedge text, so the checks below read a
        // filled-in list.
        TestHost.waitFor("the buy and the sell row", () -> list.getChildCount() == 2
                && TestHost.texts(list).toString().contains("Net Hedge : 1.20"));
        View buy = side(list, "Buy :"), sell = side(list, "Sell :");
        assertEquals("Buy :", text(buy, R.id.txt_symbol_buy));
        // The two buys add up to 1 + 0.6 = 1.60 lots.
        assertEquals("1.60", text(buy, R.id.text_lot));
        assertEquals("Sell :", text(sell, R.id.txt_symbol_buy));
        assertEquals("0.40", text(sell, R.id.text_lot));
        // The net hedge is buy less sell, 1.60 − 0.40 = 1.20, and it is shown on the sell row.
        assertEquals("Net Hedge : 1.20", text(sell, R.id.hedge_txt));
        // Dropping ".0" lets both "11" and "11.0" pass.
        assertEquals("11", text(buy, R.id.text_commission).replace(".0", ""));
        String buyPl = text(buy, R.id.txt_symbol_value), sellPl = text(sell, R.id.txt_symbol_value);
        // Both rows' P/L must change at a later tick, so the screen keeps revaluing after it
        // loads.
        TestHost.waitFor("the P/L of both rows at a later tick", () -> !text(side(list, "Buy :"), R.id.txt_symbol_value).equals(buyPl)
                && !text(side(list, "Sell :"), R.id.txt_symbol_value).equals(sellPl));

        // A new position on symbol 201, made while the screen is open, must reload the list with a
        // third row.
        TestHost.call(main, call + "201&BuySell=1&Lots=2");
        TestHost.waitFor("the reload with the new symbol", () -> list.getChildCount() == 3);
        View gold = list.getChildAt(2);
        assertEquals("XAUUSD", text(gold, R.id.txt_symbol));
        TestHost.tap(gold.findViewById(R.id.layout_check));
        Activity delivery = TestHost.next(net);
        assertTrue(delivery instanceof DeliveryActivity);
        assertEquals("0", delivery.getIntent().getStringExtra("ticket"));
        assertEquals("201", delivery.getIntent().getStringExtra("symbolId"));
    }
}
