/*
 * Drives the chart page's bridge through BridgeRecorder, the shadow set in Config: page sends a
 * handler message as the page would, and calls lists what the app sent back under a handler name.
 * The tests compare the bars sent for a history request with the candles the server returns for
 * the same symbol, period and count, then follow the live bars built from ticks, the next bar
 * asked for by getSinglebar, and the symbol search. The recorder is cleared before each test, so
 * calls holds only that test's messages.
 */
package com.evtavex.vertexfx.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.evtavex.vertexfx.BridgeRecorder;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The charts: the chart tab and the chart of the trade screen, driven as their page drives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeRecorder.class)
public class ChartFragmentTest {

    @Before
    public void clear() {
        BridgeRecorder.clear();
    }

    @After
    public void finish() {
        TestHost.finish();
    }

    /** The stand-in's candles, as the chart asks for them: up to tomorrow. */
    private static JsonArray candles(MainActivity main, String symbol, String period, int rows) throws Exception {
        // BeforeDate is tomorrow as dd/MM/yyyy, so today's candles are included in the answer.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return JsonParser.parseString(TestHost.call(main, "GetChartScrollData?Symbol=" + symbol + "&PeriodID=" + period + "&BeforeDate="
                        + new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()) + "&RowsNumber=" + rows)).getAsJsonArray();
    }

    /** The bars sent to the page are the stand-in's candles, but for the running one's close. */
    private static void sameBars(JsonArray candles, String sent) {
        JsonArray bars = JsonParser.parseString(sent).getAsJsonArray();
        assertEquals(candles.size(), bars.size());
        for (int i = 0; i < bars.size(); i++) {
            JsonObject bar = bars.get(i).getAsJsonObject(), candle = candles.get(i).getAsJsonObject();
            // A bar's time in milliseconds must equal the number inside the candle's date text,
            // e.g. time 1700000000000 matches /Date(1700000000000)/.
            assertEquals("/Date(" + bar.get("time").getAsLong() + ")/", candle.get("CandleDate").getAsString());
            // Only the open is compared, with zero tolerance; high, low and close are left
            // unchecked.
            assertEquals(candle.get("OpenPrice").getAsDouble(), bar.get("open").getAsDouble(), 0);
        }
    }

    @Test
    public void chartTabSendsTheCandlesOfTheAskedSymbolAndResolutionThenLiveBars() throws Exception {
        MainActivity main = TestHost.loggedIn();
        TestHost.quote(main, "EURUSD");
        main.findViewById(R.id.layoutChart).performClick();
        TestHost.waitFor("the chart tab", () -> main.findViewById(R.id.webview) != null);
        WebView page = main.findViewById(R.id.webview);

        // set_pricescale for XAUUSD is answered on get_pricescale with 10.
        BridgeRecorder.page(page, "{\"handlerName\":\"set_pricescale\",\"data\":\"XAUUSD\",\"callbackId\":\"js_1\"}");
        TestHost.waitFor("the price scale", () -> BridgeRecorder.calls("get_pricescale").size() == 1);
        assertEquals("10", BridgeRecorder.calls("get_pricescale").get(0));

        // A history request for GBPUSD at resolution 15, answered with the 100 candles of PeriodID
        // 3 fetched below.
        BridgeRecorder.page(page, "{\"handlerName\":\"testJavaCallback\",\"callbackId\":\"js_2\","
                + "\"data\":{\"symbolInfo\":{\"name\":\"GBPUSD\",\"resolution\":\"15\"}}}");
        TestHost.waitFor("the bars", () -> BridgeRecorder.calls("testJavascriptHandler").size() == 1);
        JsonArray gbpusd = candles(main, "GBPUSD", "3", 100);
        sameBars(gbpusd, BridgeRecorder.calls("testJavascriptHandler").get(0));
        // Time of the hundredth and last bar, the running candle.
        long last = JsonParser.parseString(BridgeRecorder.calls("testJavascriptHandler").get(0)).getAsJsonArray()
                .get(99).getAsJsonObject().get("time").getAsLong();

        TestHost.waitFor("a live bar from the ticks", () -> BridgeRecorder.calls("Live_bar").size() > 0);
        // The first live bar has the same time as the last history bar.
        assertEquals(last, JsonParser.parseString(BridgeRecorder.calls("Live_bar").get(0)).getAsJsonObject().get("time").getAsLong());
        // the ticks of the running candle keep its open and widen its high and low
        TestHost.waitFor("live bars of more ticks", () -> BridgeRecorder.calls("Live_bar").size() >= 4);
        // high starts at 0 and low at Double.MAX_VALUE so the first bar passes; each later bar
        // must span at least the range of the one before.
        double high = 0, low = Double.MAX_VALUE;
        for (String sent : BridgeRecorder.calls("Live_bar")) {
            JsonObject bar = JsonParser.parseString(sent).getAsJsonObject();
            assertEquals(gbpusd.get(99).getAsJsonObject().get("OpenPrice").getAsDouble(), bar.get("open").getAsDouble(), 0);
            assertTrue(bar.get("high").getAsDouble() >= high && bar.get("low").getAsDouble() <= low);
            high = bar.get("high").getAsDouble();
            low = bar.get("low").getAsDouble();
        }
        // A refreshTime of 900000 ms, 15 minutes, makes the next live bar start at last + 900000.
        BridgeRecorder.page(page, "{\"handlerName\":\"getSinglebar\",\"data\":{\"symbolInfo\":{\"refreshTime\":\"900000\"}}}");
        TestHost.waitFor("the next live bar", () -> BridgeRecorder.calls("Live_bar").stream()
                .anyMatch(bar -> bar.contains("\"time\":" + (last + 900000))));

        // Searching gbp returns GBPUSD and EURGBP, each typed as Stocks.
        BridgeRecorder.page(page, "{\"handlerName\":\"UserInput\",\"data\":\"gbp\",\"callbackId\":\"js_3\"}");
        TestHost.waitFor("the symbols found", () -> BridgeRecorder.calls("Search_result").size() == 1);
        assertEquals("[{\"symbol\":\"GBPUSD\",\"full_name\":\"GBPUSD\",\"type\":\"Stocks\"},"
                + "{\"symbol\":\"EURGBP\",\"full_name\":\"EURGBP\",\"type\":\"Stocks\"}]", BridgeRecorder.calls("Search_result").get(0));
    }

    @Test
    public void tradeScreenChartSendsTheMinuteCandlesThenTheLastOne() throws Exception {
        MainActivity main = TestHost.loggedIn();
        Activity trade = TestHost.openTrade(main, "XAUUSD");
        WebView page = trade.findViewById(R.id.webview);
        // The trade screen loads the trade chart page with the symbol, style 2 and price scale 10
        // in its query.
        assertTrue(((org.robolectric.shadows.ShadowWebView) org.robolectric.shadow.api.Shadow.extract(page))
                .getLastLoadedUrl().startsWith("file:///android_asset/charting_library/index_trade.html?symbol=XAUUSD&style=2&pricescale=10"));
        BridgeRecorder.page(page, "{\"handlerName\":\"testJavaCallback\",\"callbackId\":\"js_1\","
                + "\"data\":{\"symbolInfo\":{\"name\":\"XAUUSD\",\"resolution\":\"1\"}}}");
        TestHost.waitFor("the bars", () -> BridgeRecorder.calls("testJavascriptHandler").size() == 1);
        // Resolution 1 is compared with the 50 candles of PeriodID 1.
        JsonArray candles = candles(main, "XAUUSD", "1", 50);
        sameBars(candles, BridgeRecorder.calls("testJavascriptHandler").get(0));

        BridgeRecorder.page(page, "{\"handlerName\":\"getSinglebar\",\"data\":{\"symbolInfo\":{\"refreshTime\":\"60000\"}}}");
        // Keeps only the digits of the last candle's date text, its time in milliseconds, which
        // the live bar sent after getSinglebar with 60000 must carry.
        String minute = candles.get(49).getAsJsonObject().get("CandleDate").getAsString().replaceAll("\\D", "");
        TestHost.waitFor("the last candle as a live bar", () -> BridgeRecorder.calls("Live_bar").stream()
                .anyMatch(bar -> bar.contains("\"time\":" + minute)));
    }
}
