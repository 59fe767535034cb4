/*
 * Checks that the symbol picker decides which symbols the main screen quotes. Every symbol is
 * unticked with the select-all box, two are ticked, and Done stores their ids in the session under
 * selected_symbols. The main screen is then given the picker's OK result and rebuilds its group
 * tabs and quote list from that choice.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Utils.SessionData;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditSymbolsActivityTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    @Test
    public void selectedSymbolsAreTheOnlyOnesQuoted() throws Exception {
        MainActivity main = TestHost.loggedIn();
        main.findViewById(R.id.edit).performClick();
        Activity edit = TestHost.next(main);
        RecyclerView list = edit.findViewById(R.id.listEdit);
        // Adapter items are counted rather than child views, because all seven symbols must be
        // loaded, not only the rows laid out.
        TestHost.waitFor("all the symbols", () -> list.getAdapter().getItemCount() == 7);
        // After one tap on select-all, every row should be unticked. The wait checks this on
        // GBPUSD before that row is ticked again.
        edit.findViewById(R.id.checkSelectAll).performClick();
        TestHost.waitFor("all unticked", () -> !((CheckBox) TestHost.row(list, "GBPUSD").findViewById(R.id.select)).isChecked());
        TestHost.row(list, "GBPUSD").findViewById(R.id.select).performClick();
        TestHost.row(list, "XAUUSD").findViewById(R.id.select).performClick();
        edit.findViewById(R.id.layout_done).performClick();
        // The stored value is a JSON array of id strings, in which GBPUSD and XAUUSD appear as 102
        // and 201.
        assertEquals("[\"102\",\"201\"]", new SessionData(main).getObjectAsString("selected_symbols"));

        // Request code 111 with RESULT_OK is the result that makes the main screen reload its
        // quotes from the new selection.
        shadowOf(main).callOnActivityResult(111, Activity.RESULT_OK, null);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        TestHost.waitFor("the groups of the chosen symbols", () -> tabs.getTabCount() == 2);
        // Two tabs remain, one per group of the chosen symbols, with Metals second.
        assertEquals("Metals", tabs.getTabAt(1).getText().toString());
        RecyclerView quotes = main.findViewById(R.id.list);
        TestHost.waitFor("only GBPUSD in Forex", () -> quotes.getAdapter().getItemCount() == 1);
        // Only the lookup of the GBPUSD row matters here; its return value is not used.
        TestHost.row(quotes, "GBPUSD");
    }
}
