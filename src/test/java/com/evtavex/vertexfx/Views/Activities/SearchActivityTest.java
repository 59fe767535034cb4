/*
 * Checks the symbol search screen opened from the main screen's search button. A query narrows the
 * list to matching symbols, a query matching a group name shows only that group's row, returning
 * to the first query brings its symbols back, and a buy tap on a result opens the trade screen for
 * that symbol. The waits poll both the adapter's item count and the laid-out child rows, since
 * rows are counted only after layout.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void typingFiltersTheSymbolsAndAPriceOpensTheTrade() throws Exception {
        MainActivity main = TestHost.loggedIn();
        main.findViewById(R.id.search).performClick();
        Activity search = TestHost.next(main);
        assertTrue(search instanceof SearchActivity);
        ((SearchView) search.findViewById(R.id.search_list)).setQuery("gbp", false);
        RecyclerView list = search.findViewById(R.id.list);
        // gbp matches anywhere in the name, giving GBPUSD then EURGBP.
        TestHost.waitFor("the symbols with gbp", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("GBPUSD", ((TextView) list.getChildAt(0).findViewById(R.id.txt_symbol)).getText().toString());
        assertEquals("EURGBP", ((TextView) list.getChildAt(1).findViewById(R.id.txt_symbol)).getText().toString());
        ((SearchView) search.findViewById(R.id.search_list)).setQuery("ind", false);
        // ind matches the Indices group, shown as one row whose only text is its name.
        TestHost.waitFor("the group row with its name only", () -> list.getChildCount() == 1 && TestHost.texts(list).equals(List.of("Indices")));
        ((SearchView) search.findViewById(R.id.search_list)).setQuery("gbp", false);
        TestHost.waitFor("the symbols with gbp again", () -> list.getChildCount() == 2);

        // The second row is EURGBP, which the trade screen must show as its symbol.
        list.getChildAt(1).findViewById(R.id.layout_buy).performClick();
        Activity trade = TestHost.next(search);
        assertTrue(trade instanceof TradeActivity);
        assertEquals("EURGBP", ((TextView) trade.findViewById(R.id.trade_symbol)).getText().toString());
    }
}
