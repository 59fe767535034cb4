/*
 * Robolectric test of the trade tab's positions list in a logged-in MainActivity. Positions are
 * opened through service calls, not the screen, and the list must pick them up. The test then
 * checks row details that expand one row at a time, the scroll-to-end button, the search filter,
 * and the pending order shown under the open orders tab.
 */
package com.evtavex.vertexfx.Views.Fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeNewFragmentTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void listsRefreshOnReflectionShowDetailsFilterAndScroll() throws Exception {
        MainActivity main = TestHost.loggedIn();
        RecyclerView positions = TestHost.tradeTab(main);
        // Eleven EURUSD buys and one GBPUSD sell make the 12 positions the wait expects.
        for (int i = 0; i < 11; i++) {
            TestHost.call(main, "NewOrder?AccountId={account}&Symbol=101&BuySell=1&Lots=0.1");
        }
        TestHost.call(main, "NewOrder?AccountId={account}&Symbol=102&BuySell=-1&Lots=0.5");
        TestHost.waitFor("the positions made elsewhere", () -> positions.getAdapter() != null && positions.getAdapter().getItemCount() == 12);

        View gbpusd = TestHost.row(positions, "GBPUSD");
        // Details stay hidden until the row's parent is tapped.
        assertEquals(View.GONE, gbpusd.findViewById(R.id.child).getVisibility());
        TestHost.tap(gbpusd.findViewById(R.id.layout_parent));
        assertEquals(View.VISIBLE, gbpusd.findViewById(R.id.child).getVisibility());
        assertEquals("0.5", ((TextView) gbpusd.findViewById(R.id.text_lot)).getText().toString());
        TestHost.tap(TestHost.row(positions, "EURUSD").findViewById(R.id.layout_parent));
        // Opening the EURUSD details must close the GBPUSD ones, so only one row is expanded at a
        // time.
        TestHost.waitFor("only the EURUSD details", () -> TestHost.row(positions, "EURUSD").findViewById(R.id.child).isShown()
                && !TestHost.row(positions, "GBPUSD").findViewById(R.id.child).isShown());

        // a refresh by a late reflection puts the list back at its top, so the button is pressed again
        TestHost.waitFor("the end of the list", () -> main.findViewById(R.id.img_scroll).performClick()
                && ((LinearLayoutManager) positions.getLayoutManager()).findLastVisibleItemPosition() == 11);

        ((SearchView) main.findViewById(R.id.search_list)).setQuery("gbp", false);
        TestHost.waitFor("the filtered positions", () -> positions.getAdapter().getItemCount() == 1);

        // A buy limit placed through the service must appear under the open orders tab with the
        // "Buy Limit :" label.
        TestHost.call(main, "NewLimitOrder?AccountId={account}&SymID=101&LimitType=1&Price=1.0&Lots=1");
        main.findViewById(R.id.layout_open_order).performClick();
        RecyclerView pending = main.findViewById(R.id.openOrderList);
        TextView label = TestHost.row(pending, "EURUSD").findViewById(R.id.txt_symbol_buy);
        assertEquals("Buy Limit :", label.getText().toString());
    }
}
