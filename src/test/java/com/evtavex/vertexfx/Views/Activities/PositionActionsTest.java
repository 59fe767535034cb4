/*
 * Drives the trade tab of a logged-in MainActivity through the dialogs of a position row or a
 * pending-order row: partial and full close, close-all, close by hedge, close-all by hedge, SL/TP
 * management, modification and cancellation. Each test first places orders with tradeTab, then
 * clicks the dialog's views, waits with TestHost.waitFor for the lists to change, and checks rows
 * and amounts, sometimes against the server's replies fetched through call. The field main holds
 * the running test's activity, and tradeTab sets it, so call and the tests' later lookups work
 * only after tradeTab has run.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.Adapters.OpenOrderListAdapter;
import com.evtavex.vertexfx.Adapters.PendingOrderListAdapter;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The actions on positions and pending orders, from the trade tab's row dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionActionsTest {

    /**
     * Activity of the current test, null until tradeTab assigns it; call and the tests read it
     * afterwards.
     */
    MainActivity main;

    /**
     * JUnit runs this after every test, a failed one included, so TestHost.finish is reached
     * whatever the outcome.
     */
    @After
    public void finish() {
        TestHost.finish();
    }

    /** A logged-in app, with orders made beforehand (as on another device) and the trade tab shown. */
    private RecyclerView tradeTab(String... calls) throws Exception {
        main = TestHost.loggedIn();
        // Writes each result of TestHost.made back over the matching request string, so the
        // caller's array then holds those results, which the tests use as ticket ids; made must
        // return at least calls.length entries or arraycopy throws.
        System.arraycopy(TestHost.made(main, calls), 0, calls, 0, calls.length);
        return TestHost.tradeTab(main);
    }

    /**
     * Sends a request through TestHost on the current activity, so tradeTab must have set main
     * first.
     */
    private String call(String call) throws Exception {
        return TestHost.call(main, call);
    }

    /**
     * The {account} placeholder is kept in the text for TestHost to fill; the tests pass 1 for a
     * buy and -1 for a sell, e.g. position("101", 1, "1") gives
     * NewOrder?AccountId={account}&Symbol=101&BuySell=1&Lots=1.
     */
    private static String position(String symbol, int buySell, String lots) {
        return "NewOrder?AccountId={account}&Symbol=" + symbol + "&BuySell=" + buySell + "&Lots=" + lots;
    }

    /**
     * Counts the adapter's items rather than laid-out child views, and a list with no adapter yet
     * counts as 0, so waits can poll before any data arrives.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Looks a row's amount up by ticket id in whichever adapter the list has, open positions or
     * pending orders; returns null when no row has that id, which a wait treats as not matched
     * yet.
     */
    private static String amount(RecyclerView list, String id) {
        for (Object item : list.getAdapter() instanceof OpenOrderListAdapter ? ((OpenOrderListAdapter) list.getAdapter()).getOpenList()
                : ((PendingOrderListAdapter) list.getAdapter()).getOpenList()) {
            // Items of both adapters are read as OpenPositionPojo.D.
            com.evtavex.vertexfx.Model.OpenPositionPojo.D d = (com.evtavex.vertexfx.Model.OpenPositionPojo.D) item;
            if (id.equals(d.getID())) return d.getAmount();
        }
        return null;
    }

    @Test
    public void closesPartOfAPositionThenTheRest() throws Exception {
        String[] calls = {position("101", 1, "1")};
        RecyclerView positions = tradeTab(calls);
        // After tradeTab the element holds the new position's ticket id instead of the request.
        String id = calls[0];
        TestHost.actions(positions, id).findViewById(R.id.layout_close_position).performClick();
        Activity close = TestHost.next(main);
        // The close screen proposes the whole position, 1 lot written as 1.0.
        assertEquals("1.0", ((EditText) close.findViewById(R.id.amount)).getText().toString());
        ((EditText) close.findViewById(R.id.amount)).setText("0.4");
        close.findViewById(R.id.layout_close_by_position).performClick();
        TestHost.waitFor("the close", close::isFinishing);
        TestHost.waitFor("the smaller position", () -> "0.6".equals(amount(positions, id)));
        TextView balance = main.findViewById(R.id.text_balance);
        // Any balance text other than 10000.00 means the balance was updated after the partial
        // close.
        TestHost.waitFor("the profit in the balance", () -> !balance.getText().toString().equals("10000.00"));
        // The history of the last day must list this ticket with type L; the JSON is matched as
        // plain text, so field order and spacing matter.
        assertTrue(call("GetHistory?AccountId={account}&FromDate=&ToDate=&isPaging=false&lastXdays=1").contains("\"Ticket\":" + id + ",\"Type\":\"L\""));

        // The same row's dialog again, now submitted with the screen's default amount, which must
        // close the rest.
        TestHost.actions(positions, id).findViewById(R.id.layout_close_position).performClick();
        Activity rest = TestHost.next(main);
        rest.findViewById(R.id.layout_close_by_position).performClick();
        // The msg view only becomes visible here once the positions list is empty.
        TestHost.waitFor("no position left", () -> main.findViewById(R.id.msg).isShown());
    }

    @Test
    public void closesAllSelectedPositions() throws Exception {
        RecyclerView positions = tradeTab(position("101", 1, "1"), position("201", -1, "2"));
        // Both rows must be in the list before select-all is clicked.
        TestHost.waitFor("both positions", () -> count(positions) == 2);
        main.findViewById(R.id.checkSelectAll).performClick();
        main.findViewById(R.id.checkCloseAll).performClick();
        TestHost.waitFor("no position left", () -> main.findViewById(R.id.msg).isShown());
        // With nothing left to close, the close-all box is disabled.
        assertFalse(main.findViewById(R.id.checkCloseAll).isEnabled());
    }

    @Test
    public void closesByHedgeWithThePickedPositionUpToTheSmallerAmount() throws Exception {
        // Three positions on symbol 301: a 4-lot sell and buys of 10 and 9 lots.
        String[] calls = {position("301", -1, "4"), position("301", 1, "10"), position("301", 1, "9")};
        RecyclerView positions = tradeTab(calls);
        TestHost.actions(positions, calls[0]).findViewById(R.id.layout_close_by_hedge).performClick();
        Activity hedge = TestHost.next(main);
        // The bid must be digits, a point and digits.
        assertTrue(((TextView) hedge.findViewById(R.id.bidValue)).getText().toString().matches("\\d+\\.\\d+"));
        // The hedge screen preselects calls[2], the 9-lot buy, and proposes 4.0, the smaller of 4
        // and 9.
        assertEquals(calls[2], ((TextView) hedge.findViewById(R.id.text_hedge_ticket_id)).getText().toString());
        assertEquals("4.0", ((EditText) hedge.findViewById(R.id.amount)).getText().toString());

        // The ticket picker lists the two buys as candidates; its second row is calls[1], the
        // 10-lot buy.
        hedge.findViewById(R.id.hedge_ticket).performClick();
        RecyclerView pick = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        TestHost.waitFor("the hedge candidates", () -> pick.getChildCount() == 2);
        pick.getChildAt(1).performClick();
        assertEquals(calls[1], ((TextView) hedge.findViewById(R.id.text_hedge_ticket_id)).getText().toString());
        // The amount stays 4.0 after the switch, since min(4, 10) is 4.
        assertEquals("4.0", ((EditText) hedge.findViewById(R.id.amount)).getText().toString());
        hedge.findViewById(R.id.layout_close_by_hedge).performClick();
        TestHost.waitFor("the close by hedge", hedge::isFinishing);
        // Closing 4 lots against 10 removes the sell and leaves that buy at 6.0, so 2 of the 3
        // rows remain.
        TestHost.waitFor("the sell closed and the buy smaller", () -> count(positions) == 2 && "6.0".equals(amount(positions, calls[1])));
    }

    @Test
    public void closesAllPairsByHedgeOrSaysThereAreNone() throws Exception {
        // Symbol 301 has a 3-lot buy against sells of 2 and 10 lots; symbol 102 has a lone buy.
        String[] calls = {position("301", 1, "3"), position("301", -1, "2"), position("301", -1, "10"), position("102", 1, "1")};
        RecyclerView positions = tradeTab(calls);
        TestHost.waitFor("the positions", () -> count(positions) == 4);
        TestHost.actions(positions, calls[0]).findViewById(R.id.layout_close_all_by_hedge).performClick();
        // Two rows remain, the 102 buy and the 10-lot sell at 9.0: the 2-lot sell closes fully
        // against 2 of the buy's 3 lots, and the last lot comes off the 10-lot sell, 10 - 1 = 9.
        TestHost.waitFor("the pairs closed", () -> count(positions) == 2 && "9.0".equals(amount(positions, calls[2])));
        // The 102 buy has no opposite position, so the same action shows a snackbar instead of
        // closing anything.
        TestHost.actions(positions, calls[3]).findViewById(R.id.layout_close_all_by_hedge).performClick();
        TestHost.waitFor("no pairs", () -> "No pairs found".equals(TestHost.snackbar(main)));
    }

    @Test
    public void managesTheStopLossAndTakeProfitOfABuyAndASell() throws Exception {
        String[] calls = {position("101", 1, "1"), position("102", -1, "1")};
        RecyclerView positions = tradeTab(calls);
        // a device whose decimal separator is a comma
        Locale.setDefault(Locale.GERMANY);
        // Runs once for the buy and once for the sell.
        for (String id : calls) {
            Dialog actions = TestHost.actions(positions, id);
            actions.findViewById(R.id.layout_manage_position).performClick();
            // The row dialog is dismissed before the manage screen opens.
            assertFalse(actions.isShowing());
            Activity manage = TestHost.next(main);
            manage.findViewById(R.id.layout_manage).performClick();
            // Submitting before any SL or TP is set is refused.
            TestHost.waitFor("the refusal", () -> "SL/TP cannot be empty".equals(TestHost.snackbar(manage)));
            // Clicking the SL field fills it from the current price once a price is known, so the
            // click is repeated inside the wait until the field holds text.
            TestHost.waitFor("the bounds from a price", () -> {
                manage.findViewById(R.id.decimal_picker_sl).findViewById(R.id.number_counter).performClick();
                return ((EditText) manage.findViewById(R.id.decimal_picker_sl).findViewById(R.id.number_counter)).length() > 0;
            });
            // TP is filled the same way, and the amount stepper goes up one step before the
            // submit.
            manage.findViewById(R.id.decimal_picker_tp).findViewById(R.id.number_counter).performClick();
            manage.findViewById(R.id.decimal_picker_amount).findViewById(R.id.add_btn).performClick();
            manage.findViewById(R.id.layout_manage).performClick();
            TestHost.waitFor("the SL/TP order", manage::isFinishing);
            // The row's SL label reads null until the position carries a stop loss.
            TestHost.waitFor("the stop loss in the position's row", () -> !"null".equals(
                    ((TextView) TestHost.ticket(positions, id).findViewById(R.id.text_sl_amount)).getText().toString()));
        }

        // The SL/TP orders made above are listed among the pending orders, and the EURUSD one
        // carries the Buy Manage label.
        main.findViewById(R.id.layout_open_order).performClick();
        RecyclerView pending = main.findViewById(R.id.openOrderList);
        assertEquals("Buy Manage :", ((TextView) TestHost.row(pending, "EURUSD").findViewById(R.id.txt_symbol_buy)).getText().toString());
    }

    @Test
    public void modifiesEntryAndStopLossOrders() throws Exception {
        // A 1-lot buy on 101 and an entry order, which the check below expects as TransType LO
        // with BuySell 1.
        String[] calls = {position("101", 1, "1"), "NewLimitOrder?AccountId={account}&SymID=101&LimitType=1&Price=1.0&Lots=1"};
        tradeTab(calls);
        // Adds an SL order at 0.9 for the position straight through the server; TestHost.first of
        // the reply is then used as that order's row id.
        String manage = TestHost.first(call("NewManageSLTP?AccId={account}&OrderId=" + calls[0] + "&Lots=1&SL=0.9"));
        main.findViewById(R.id.layout_open_order).performClick();
        RecyclerView pending = main.findViewById(R.id.openOrderList);

        TestHost.actions(pending, calls[1]).findViewById(R.id.layout_modify).performClick();
        Activity modify = TestHost.next(main);
        assertTrue(((TextView) modify.findViewById(R.id.askValue)).getText().toString().matches("1\\.\\d+"));
        // An entry order made without a stop loss shows an empty SL field.
        assertEquals("", ((EditText) modify.findViewById(R.id.sl)).getText().toString());
        ((EditText) modify.findViewById(R.id.at_price)).setText("1.01");
        ((EditText) modify.findViewById(R.id.amount)).setText("2");
        modify.findViewById(R.id.layout_modify).performClick();
        TestHost.waitFor("the changed entry order", modify::isFinishing);
        // The server now holds 2.0 lots at open price 1.0100, the typed 1.01 written with four
        // decimals.
        assertTrue(call("GetPendingOrders?AccountId={account}").contains("\"Amount\":\"2.0\",\"TransType\":\"LO\",\"BuySell\":\"1\",\"OpenPrice\":\"1.0100\""));

        // The SL order made above is changed from 0.9 to 0.95.
        TestHost.actions(pending, manage).findViewById(R.id.layout_modify).performClick();
        Activity modifySL = TestHost.next(main);
        ((EditText) modifySL.findViewById(R.id.sl)).setText("0.95");
        modifySL.findViewById(R.id.layout_modify).performClick();
        TestHost.waitFor("the changed SL/TP order", modifySL::isFinishing);
        assertTrue(call("GetPendingOrders?AccountId={account}").contains("\"SL\":0.95"));
    }

    @Test
    public void cancelsAPendingOrderThenAll() throws Exception {
        // A position, an entry order on 101 and one with LimitType -2 on 102; with the TP order
        // added below, the pending list holds 3 orders.
        String[] calls = {position("101", 1, "1"), "NewLimitOrder?AccountId={account}&SymID=101&LimitType=1&Price=1.0&Lots=1",
                "NewLimitOrder?AccountId={account}&SymID=102&LimitType=-2&Price=1.0&Lots=1"};
        tradeTab(calls);
        call("NewManageSLTP?AccId={account}&OrderId=" + calls[0] + "&Lots=1&TP=1.5");
        main.findViewById(R.id.layout_open_order).performClick();
        RecyclerView pending = main.findViewById(R.id.openOrderList);
        TestHost.waitFor("the pending orders", () -> count(pending) == 3);
        TestHost.actions(pending, calls[1]).findViewById(R.id.layout_cancel).performClick();
        // Cancelling one through its row dialog leaves 2.
        TestHost.waitFor("one order cancelled", () -> count(pending) == 2);
        main.findViewById(R.id.checkSelectAllOrder).performClick();
        main.findViewById(R.id.checkCloseAllOrder).performClick();
        TestHost.waitFor("no pending order", () -> main.findViewById(R.id.msgOrder).isShown());
        // Once empty, the pending list itself is hidden and msgOrder shown in its place.
        assertNotEquals(View.VISIBLE, pending.getVisibility());
    }
}
