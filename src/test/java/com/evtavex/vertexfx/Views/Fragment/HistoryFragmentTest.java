/*
 * Robolectric tests of the history tab of MainActivity. Each test gets a logged-in MainActivity,
 * either through history() or by storing a login and launching the app, and keeps it in main. It
 * creates account activity with service calls through TestHost, then opens the tab with tab().
 * Before reading rows it polls TestHost.waitFor until the RecyclerView's adapter count and
 * laid-out child count match the expected rows. main must be set before tab() or pickRange() run,
 * since both read it.
 */
package com.evtavex.vertexfx.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Null until a test or history() assigns it; tab(), pickRange() and the wait lambdas all read
     * it.
     */
    MainActivity main;

    @After
    public void finish() {
        // Runs after every test, whether it passed or failed, so TestHost.finish is done before
        // the next test starts.
        TestHost.finish();
    }

    /** A new user who has made the given calls, with the history tab open. */
    private RecyclerView history(String... calls) throws Exception {
        main = TestHost.loggedIn();
        // When history() is called with no arguments, as customRangeShowsOnlyThatRange does, calls
        // is an empty array.
        TestHost.made(main, calls);
        // the changes are taken as seen, so that no reload of the history follows the test's steps
        TestHost.call(main, "GetReflection?AccID={account}");
        return tab();
    }

    private RecyclerView tab() {
        // The EURUSD quote is taken before the history tab is clicked.
        TestHost.quote(main, "EURUSD");
        main.findViewById(R.id.layoutHistory).performClick();
        // Returns only after findViewById finds historyList, so callers can use the list without a
        // null check.
        TestHost.waitFor("the history tab", () -> main.findViewById(R.id.historyList) != null);
        return main.findViewById(R.id.historyList);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0 rows, so count-based waits keep polling instead
        // of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt takes the index of a laid-out child, not an adapter position. The two match
        // only while the list shows its top, which is why the waits also check getChildCount.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void periodTabsAskForTheirDaysAndTheChosenTabIsStored() throws Exception {
        // Unlike history(), this uses a fixed stored login, so the rows come from that account.
        // The waits below expect no deal today and a single deposit 40 days old.
        TestHost.storeLogin("trader", "trade456");
        main = (MainActivity) TestHost.follow(TestHost.launch());
        RecyclerView list = tab();
        TestHost.waitFor("no deal today", () -> "No data to show".equals(TestHost.snackbar(main)));
        main.findViewById(R.id.layout_all).performClick();
        TestHost.waitFor("the deposit of 40 days ago", () -> count(list) == 1 && list.getChildCount() == 1);
        assertEquals("Deposit", text(list, 0, R.id.txt_symbol));
        assertEquals("50000.00", text(list, 0, R.id.text_lot));
        assertTrue(list.getChildAt(0).findViewById(R.id.text_lot).isShown());
        // "history" holds the chosen period tab: 5 after layout_all here, and 4 after the custom
        // range in customRangeShowsOnlyThatRange.
        assertEquals(5, new SessionData(main).getObjectAsInteger("history"));
        main.findViewById(R.id.layout_month).performClick();
        // An empty period shows the msg view instead of rows.
        TestHost.waitFor("no deal this month", () -> main.findViewById(R.id.msg).isShown());
    }

    @Test
    public void listsDealsOrdersAndMoneyNewestFirstAndFiltersThem() throws Exception {
        main = TestHost.loggedIn();
        // One buy of symbol 101 and one sell of symbol 102 are each opened and closed, then a sell
        // limit is placed and cancelled. This gives two deals and one cancelled limit.
        TestHost.made(main, "NewOrder?AccountId={account}&Symbol=101&BuySell=1&Lots=1",
                "CloseOrder?AccountId={account}&Lots=1&TicketId={last}",
                "NewOrder?AccountId={account}&Symbol=102&BuySell=-1&Lots=0.5",
                "CloseOrder?AccountId={account}&Lots=0.5&TicketId={last}",
                "NewLimitOrder?AccountId={account}&SymID=101&LimitType=-1&Price=2&Lots=1",
                "CancelLimitOrder?AccountId={account}&OrderId={last}");
        // a buy limit two pips under the ask, filled at a price by the ticks asked for here
        double ask = JsonParser.parseString(TestHost.call(main, "GetNewTick")).getAsJsonObject().getAsJsonArray("Symbols")
                .get(0).getAsJsonObject().get("A").getAsDouble();
        // Locale.US keeps a decimal point in the price. For example, an ask of 1.10523 gives
        // Price=1.10503.
        String order = TestHost.made(main, "NewLimitOrder?AccountId={account}&SymID=101&LimitType=1&Price="
                + String.format(Locale.US, "%.5f", ask - 0.0002) + "&Lots=0.1")[0];
        // Each round asks for a tick and stops once the pending orders no longer contain the
        // order's id. A failing call is rethrown as IllegalStateException rather than treated as
        // not filled yet.
        TestHost.waitFor("the buy limit filled", () -> {
            try {
                return TestHost.call(main, "GetNewTick") != null && !TestHost.call(main, "GetPendingOrders?AccountId={account}").contains(order);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        TestHost.call(main, "GetReflection?AccID={account}");
        RecyclerView list = tab();
        // The expected rows, newest first: the filled buy limit, the cancelled sell limit, the
        // GBPUSD sell, the buy and the deposit.
        TestHost.waitFor("the five rows", () -> count(list) == 5 && list.getChildCount() == 5);
        assertEquals("Buy Limit :", text(list, 0, R.id.txt_symbol_buy));
        assertEquals("DONE", text(list, 0, R.id.text_status));
        assertEquals("Sell Limit :", text(list, 1, R.id.txt_symbol_buy));
        assertEquals("CANCELLED", text(list, 1, R.id.text_status));
        // The expected label has two spaces before the colon, exactly as the row shows it.
        assertEquals("Sell  :", text(list, 2, R.id.txt_symbol_buy));
        assertEquals("GBPUSD", text(list, 2, R.id.txt_symbol));
        assertEquals("Buy :", text(list, 3, R.id.txt_symbol_buy));
        assertEquals("Deposit", text(list, 4, R.id.txt_symbol));
        JsonArray rows = JsonParser.parseString(TestHost.call(main,
                "GetHistory?AccountId={account}&FromDate=&ToDate=&isPaging=false&lastXdays=0")).getAsJsonArray();
        // Index 3 of the service's array is compared with list row 3, so both must be in the same
        // order.
        String profit = rows.get(3).getAsJsonObject().get("ProfitLoss").getAsString();
        // The row must show ProfitLoss minus 7, rounded to two places. For example, "12.5" becomes
        // 12.5f - 7f, then "5.5", then roundOfVaueInc("5.5", 2).
        assertEquals(Constants.roundOfVaueInc(String.valueOf(Float.parseFloat(profit) - 7f), 2), text(list, 3, R.id.txt_symbol_value));

        ((SearchView) main.findViewById(R.id.search_list)).setQuery("gbp", false);
        TestHost.waitFor("the GBPUSD deal", () -> count(list) == 1);
        String[] filters = {"layout_money_transaction", "layout_limit_order", "layout_market_order", "layout_all"};
        // These counts cover the whole history, not the "gbp" search. Choosing a filter is
        // therefore expected to drop the search result: 1 deposit, 2 limit orders, 2 market deals,
        // 5 in all.
        int[] counts = {1, 2, 2, 5};
        for (int i = 0; i < filters.length; i++) {
            main.findViewById(R.id.layoutFilter).performClick();
            // Each filter's view id is looked up by name in the filter dialog last shown. The
            // assertion message names the filter that failed.
            ShadowDialog.getLatestDialog().findViewById(main.getResources().getIdentifier(filters[i], "id", main.getPackageName())).performClick();
            assertEquals(filters[i], counts[i], count(list));
        }
    }

    @Test
    public void customRangeShowsOnlyThatRange() throws Exception {
        RecyclerView list = history();
        // A new user's only row is the deposit, which is dated today.
        TestHost.waitFor("the deposit", () -> count(list) == 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A range from yesterday to yesterday leaves out today's deposit, so the empty message
        // must appear.
        pickRange(yesterday, yesterday);
        TestHost.waitFor("nothing yesterday", () -> main.findViewById(R.id.msg).isShown());
        // Widening the range to today brings the deposit back.
        pickRange(yesterday, Calendar.getInstance());
        TestHost.waitFor("the deposit of today", () -> list.isShown() && count(list) == 1);
        assertEquals(4, new SessionData(main).getObjectAsInteger("history"));
    }

    private void pickRange(Calendar from, Calendar to) {
        main.findViewById(R.id.layout_custom).performClick();
        // The dialog fragment is looked up by the tag "Datepickerdialog" on the platform fragment
        // manager.
        TestHost.waitFor("the date range picker", () -> main.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        List<DatePicker> pickers = new ArrayList<>();
        // collect walks the views depth first in layout order, so the start picker comes before
        // the end picker. Calendar months are zero-based, as DatePicker expects.
        collect(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        pickers.get(1).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        // The positive button hands both dates to the fragment's listener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing the fragment at once stops the next pickRange from finding this stale one in
        // its wait.
        main.getFragmentManager().beginTransaction().remove(main.getFragmentManager().findFragmentByTag("Datepickerdialog")).commitNow();
    }

    private static void collect(View view, List<DatePicker> pickers) {
        // Pre-order recursion: a DatePicker is added and its own children are not searched.
        if (view instanceof DatePicker) pickers.add((DatePicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), pickers);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        List<String> calls = new ArrayList<>();
        // Twelve open-and-close pairs give 12 deals, which with the deposit make 13 rows.
        for (int i = 0; i < 12; i++) {
            calls.add("NewOrder?AccountId={account}&Symbol=101&BuySell=1&Lots=0.1");
            calls.add("CloseOrder?AccountId={account}&Lots=0.1&TicketId={last}");
        }
        RecyclerView list = history(calls.toArray(new String[0]));
        // The first page holds 10 rows.
        TestHost.waitFor("the first page", () -> count(list) == 10);
        TestHost.waitFor("the next page", () -> {
            // The scroll is repeated on each poll, so the end of the list is reached again after
            // every reload, until the next page brings the count to 13.
            list.scrollBy(0, 2000);
            return count(list) == 13;
        });
    }
}
