/*
 * Checks pages the app loads into a WebView, read as the last URL the Robolectric WebView shadow
 * recorded: the two drawer entries, the form a guest gets by tapping buy on a quote, and the alert
 * screen's symbol picker with its search and check boxes.
 */
package com.evtavex.vertexfx.Views.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages of the drawer and of a guest's tap on a quote, and the alert symbol list.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @After
    public void finish() {
        TestHost.finish();
    }

    /**
     * Reads the URL recorded by the shadow, not a real page load; the activity must contain a
     * WebView with id web.
     */
    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void drawerOpensTheVstoreAndTheSocialTradingPages() throws Exception {
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        main.findViewById(R.id.layout_vstore).performClick();
        Activity vstore = TestHost.next(main);
        assertEquals("https://www.brokerplatform.example/plugins-dev.html", page(vstore));
        assertEquals("vStore VertexFX Market Place", ((TextView) vstore.findViewById(R.id.tvMToolText)).getText().toString());
        // Back closes the vstore page so the next drawer entry is clicked on the main screen.
        vstore.onBackPressed();
        main.findViewById(R.id.layout_socialTrading).performClick();
        Activity social = TestHost.next(main);
        assertEquals("https://social.brokerplatform.example/", page(social));
    }

    @Test
    public void guestTapOnAQuoteOpensTheFormPage() throws Exception {
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        // With no login, buy opens the form page rather than the trade screen.
        TestHost.quote(main, "EURUSD").findViewById(R.id.layout_buy).performClick();
        Activity form = TestHost.next(main);
        assertTrue(form instanceof WebViewActivity);
        assertEquals("https://www.broker-platform.example/vertexfx11-forms/15/form.html", page(form));
    }

    @Test
    public void alertButtonOpensTheSymbolListWithSearchAndCheckBoxes() throws Exception {
        MainActivity main = (MainActivity) TestHost.follow(TestHost.launch());
        // Fetches the EURUSD quote row before the alert screen starts; the returned row is not
        // used.
        TestHost.quote(main, "EURUSD");
        Activity alerts = TestHost.start(SetAlertActivity.class, new Intent());
        alerts.findViewById(R.id.add).performClick();
        Activity symbols = TestHost.next(alerts);
        RecyclerView list = symbols.findViewById(R.id.list);
        // Seven rows before filtering; xa keeps two, XAUUSD among them.
        TestHost.waitFor("the symbols", () -> list.getChildCount() == 7);
        ((SearchView) symbols.findViewById(R.id.search_list)).setQuery("xa", false);
        TestHost.waitFor("the metals", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        CheckBox gold = TestHost.row(list, "XAUUSD").findViewById(R.id.select);
        gold.performClick();
        // Rebinding every row checks that the tick is kept in the adapter's data, not only in the
        // check box view.
        list.getAdapter().notifyDataSetChanged();
        TestHost.waitFor("the symbol kept ticked", () -> ((CheckBox) TestHost.row(list, "XAUUSD").findViewById(R.id.select)).isChecked());
    }
}
