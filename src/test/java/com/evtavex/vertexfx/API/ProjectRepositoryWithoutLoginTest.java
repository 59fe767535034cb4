/*
 * Checks that ProjectRepositoryWithoutLogin, with no user logged in, fills a LiveMarketViewModel
 * with both the symbol list and a tick reply from the web service that TestHost starts. The two
 * requests are fired one after the other. The test then waits on the view model's LiveData values
 * rather than on callbacks, so either reply may arrive first.
 */
package com.evtavex.vertexfx.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.TestHost;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectRepositoryWithoutLoginTest {

    @Test
    public void guestFetchesSymbolsAndTickIntoViewModel() {
        // start() has an empty body, so calling it only forces TestHost's static block to start
        // the web service before any request.
        TestHost.start();
        LiveMarketViewModel viewModel = new LiveMarketViewModel(RuntimeEnvironment.getApplication());
        ProjectRepositoryWithoutLogin.getInstance().getLiveMarketListAll(viewModel, RuntimeEnvironment.getApplication());
        ProjectRepositoryWithoutLogin.getInstance().getLiveTicks(viewModel);
        // waitFor runs the main looper until both LiveData values are set, and fails after 20
        // seconds; without it both values would still be null.
        TestHost.waitFor("symbols and tick", () -> viewModel.getLiveMarketJsonString().getValue() != null
                && viewModel.getLiveNewTicks().getValue() != null);

        // The list reply is a JSON array held in the getD() text. Row 0 and row 3 are checked
        // against the expected names, type and parent id.
        List<LiveMarketModel.D> rows = new Gson().fromJson(viewModel.getLiveMarketJsonString().getValue().getD(),
                new TypeToken<List<LiveMarketModel.D>>() { }.getType());
        assertEquals("Forex", rows.get(0).getName());
        assertEquals("2", rows.get(0).getType());
        LiveMarketModel.D eurusd = rows.get(3);
        assertEquals("EURUSD", eurusd.getName());
        assertEquals("10", eurusd.getParentID());

        NewTickPojo tick = new Gson().fromJson(viewModel.getLiveNewTicks().getValue().getD(), NewTickPojo.class);
        NewTickPojo.Symbol first = tick.getSymbols().get(0);
        assertEquals(101, first.getI());
        // The first symbol's getA() must exceed its getB(), and the tick time must split into
        // exactly two space-separated parts.
        assertTrue(first.getA() > first.getB());
        assertEquals(2, tick.getTickTime().split(" ").length);
    }
}
