/*
 * Shows an account's open positions netted per symbol and side, with live prices, profit and loss,
 * and a buy-versus-sell hedge figure. A reflection-flag reply can trigger a fetch of open
 * positions. That reply replaces the list shared with MainActivity, gains pip location and
 * delivery from MarketFragment's live symbols, and goes to updateNetList, which builds one summed
 * row per symbol and side off the main thread; updateHedge then fills the hedge fields. A
 * one-second timer runs updatePL, which prices each position against live quotes and posts the
 * result with its row index; the observer registered in onResume writes it back and, on the last
 * index, rebuilds the rows. Live tick replies update current prices in the rows the adapter holds.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.NetTradeListAdapter;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.Model.PLPojo;
import com.evtavex.vertexfx.Model.ReflectionFlagPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OpenOrdersViewModel;
import com.evtavex.vertexfx.ViewModels.PLViewModel;
import com.evtavex.vertexfx.ViewModels.ReflectionFlagViewModel;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetTadeActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutSwitch, layoutback, layoutSearch;
    /**
     * msg is the text shown in place of openList whenever there are no rows to draw.
     */
    TextView tvMToolText, msg;
    OpenOrdersViewModel openOrdersViewModel;
    RecyclerView openList;
    WrapContentLinearLayoutManager mLayoutManager;
    public LiveMarketViewModel liveMarketViewModel;
    public Observer liveTickObserver;
    /**
     * Set by each live tick pass to the list the adapter currently draws, and read only on that
     * pass's background thread.
     */
    List<OpenPositionPojo.D> List;
    NetTradeListAdapter adapter;
    /**
     * Starts empty but is replaced by MainActivity.OpenPositionlist in updateOpenList and in the
     * open-positions observer, so it normally points at that shared list; updatePL and observePL
     * index into it by row position.
     */
    List<OpenPositionPojo.D> OpenPositionlist = new ArrayList<>();
    private PLViewModel plViewModel;
    /**
     * Kept so onResume can remove the previous observer before registering a new one.
     */
    Observer plObserver;
    /**
     * Account reference codes from the last reflection-flag reply; "8", "15" or "1" among them
     * triggers the open-positions fetch.
     */
    List<String> accountRef;
    ReflectionFlagPojo.D reflectionObject;
    /**
     * The task driving updatePL; held so onDestroy can cancel it.
     */
    private UpdateTicksTimerTask timerTask;
    NewTickPojo newTickPojo;
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    SearchView search_list;
    NetTradeListAdapter.NetTradeItemClickListener listener;
    Observer openOrdersListObserver;
    Observer reflectionFlagObserver;
    /**
     * The summed rows the adapter shows; replaced with a new list on the UI thread on each
     * rebuild, and updateHedge writes hedge fields into its rows.
     */
    List<OpenPositionPojo.D> updated_openPositionlist;
    SessionData session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_tade);
        updated_openPositionlist = new ArrayList<>();
        initializeViews();
        timerTask = new UpdateTicksTimerTask();
        // A daemon timer, so its thread does not keep the process alive; the first updatePL runs
        // after one second and then once a second.
        Timer timerzz = new Timer(true);
        timerzz.scheduleAtFixedRate(timerTask, 1000, 1000);
        // These observers are registered before the adapter exists; LiveData delivers only once
        // the activity is started, after onCreate returns, so their callbacks find the adapter
        // set.
        observeopenOrdersList(openOrdersViewModel);
        observeReflectionFlag(MainActivity.reflectionFlagViewModel);
        observeLiveTicks(MainActivity.liveMarketViewModel);


        // Opens DeliveryActivity for a tapped net row, passing its symbol, summed amount and side;
        // ticket is sent as "0", as a net row carries no single position ID.
        listener = new NetTradeListAdapter.NetTradeItemClickListener() {
            @Override
            public void onClick(int position, OpenPositionPojo.D object) {
                Intent intent = new Intent(NetTadeActivity.this, DeliveryActivity.class);
                intent.putExtra("symbolId", object.getSymbol());
                intent.putExtra("portfolio", object.getAmount());
                intent.putExtra("buySell", object.getBuySell());
                intent.putExtra("ticket", "0");
                startActivity(intent);
            }
        };


        // The adapter shares updated_openPositionlist; each rebuild hands it a new one on the UI
        // thread.
        adapter = new NetTradeListAdapter(updated_openPositionlist, this, listener);
        openList.setAdapter(adapter);
    }

    /**
     * Creates the view models, binds the views and sets up the toolbar and RecyclerView, then
     * draws whatever MainActivity already holds through updateOpenList before any fresh fetch
     * arrives. It must run before the adapter is built in onCreate, since it sets openList.
     */
    public void initializeViews() {
        openOrdersViewModel =
                ViewModelProviders.of(this).get(OpenOrdersViewModel.class);
        plViewModel = ViewModelProviders.of(this).get(PLViewModel.class);
        session = new SessionData(this);
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutback = findViewById(R.id.layoutback);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvMToolText = findViewById(R.id.tvMToolText);
        msg = findViewById(R.id.msg);

        tvMToolText.setText("NET TRADE");
        layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);

        layoutback.setOnClickListener(this);

        search_list = findViewById(R.id.search_list);
        openList = findViewById(R.id.openList);
        mLayoutManager = new WrapContentLinearLayoutManager(this);
        openList.setLayoutManager(mLayoutManager);
        openList.setItemAnimator(new DefaultItemAnimator());
        updateOpenList();
    }

    /**
     * The reply comes back through openOrdersViewModel's response LiveData, whose observer hides
     * this dialog.
     */
    public void getOpenOrderList() {
        ShowDialog("Loading Open Orders..");
        ProjectRepository.getInstance().getOpenPositions(
                openOrdersViewModel, Constants.accountID, this, false);
    }

    /**
     * Handles each open-positions reply: a JSON array in D becomes the new position list, and
     * anything else is treated as an error code and shown in a snackbar.
     */
    public void observeopenOrdersList(OpenOrdersViewModel openOrdersViewModel) {
        openOrdersListObserver = new Observer<OpenPositionPojo>() {
            @Override
            public void onChanged(@Nullable OpenPositionPojo openPositionPojo) {
                HideDialog();
                Object json = null;
                try {
                    // A parse failure leaves json null, which is no JSONArray, so such a reply
                    // goes to the error branch.
                    json = new JSONTokener(openPositionPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json instanceof JSONArray) {
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<OpenPositionPojo.D>>() {
                        }.getType();
                        // After this assignment the local field and MainActivity.OpenPositionlist
                        // refer to the same list, so the P/L updates made here are visible through
                        // both. The P/L pass holds the same lock, so it never sees the list half
                        // cleared.
                        synchronized (NetTadeActivity.this) {
                            // Clearing the old list before replacing it also empties that object
                            // for anything else still holding it.
                            MainActivity.OpenPositionlist.clear();
                            MainActivity.OpenPositionlist = gson.fromJson(openPositionPojo.getD(), listType);
                            OpenPositionlist.clear();
                            OpenPositionlist = MainActivity.OpenPositionlist;
                        }
                        System.out.println("Open position  LIST SIZE :" + OpenPositionlist.size());
                        // Copies pip location and delivery from the first live symbol whose ID
                        // matches the position's symbol, ignoring case; a position with no match
                        // keeps its own values.
                        for (int i = 0; i < OpenPositionlist.size(); i++) {
                            for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                                if (OpenPositionlist.get(i).getSymbol().equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                                    OpenPositionlist.get(i).setPipLocation(MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                                    OpenPositionlist.get(i).setDelivery(MarketFragment.LiveMarketListSymbols.get(j).getDelivery());
                                    break;
                                }
                            }
                        }
                        Log.d("curent", "open" + new Gson().toJson(OpenPositionlist));
                        updateNetList(OpenPositionlist);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A reply that is no code reads as 0 and is shown as a failed request.
                    int res = LoginActivity.code(openPositionPojo.getD());
                    System.out.println("Open Position Response :" + res);
                    String msg = errorCodes(res);
                    showSnackbar(msg);
                }
            }
        };
        openOrdersViewModel.getOpenPositionResponsee().observe(this, openOrdersListObserver);
    }

    /**
     * Redraws from MainActivity.OpenPositionlist without any request, applying the same pip
     * location and delivery enrichment; any exception, such as a null shared list, is printed and
     * nothing is drawn.
     */
    public void updateOpenList() {
        try {
            OpenPositionlist = MainActivity.OpenPositionlist;
            System.out.println("Open position  LIST SIZE :" + OpenPositionlist.size());
            for (int i = 0; i < OpenPositionlist.size(); i++) {
                for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                    if (OpenPositionlist.get(i).getSymbol().equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                        OpenPositionlist.get(i).setPipLocation(MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                        OpenPositionlist.get(i).setDelivery(MarketFragment.LiveMarketListSymbols.get(j).getDelivery());
                        break;
                    }
                }
            }
            Log.d("curent", "open" + new Gson().toJson(OpenPositionlist));
            updateNetList(OpenPositionlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each P/L value posted by updatePL, tagged with its row index, writes it into
     * OpenPositionlist and, once the last index arrives, schedules a rebuild of the net rows half
     * a second later on the main thread, where the Handler is created.
     */
    public void observePL(PLViewModel plViewModel) {
        plObserver = new Observer<PLPojo>() {
            @Override
            public void onChanged(@Nullable PLPojo plPojo) {
                Object json = null;
                try {
                    json = new JSONTokener(plPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Double.parseDouble(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                // The parsed value is turned back into JSON text and stripped of enclosing quotes,
                // so a D of -201, quoted or not, matches here and opens the session dialog instead
                // of updating a row.
                if (new Gson().toJson(json).replaceAll("^\"|\"$", "").equalsIgnoreCase("-201")) {
                    showSessionDialog();
                } else {
                    // The index comes from an earlier timer pass and the list may since have been
                    // swapped by a newer fetch, so it is bounds-checked before writing.
                    if (OpenPositionlist.size() > plPojo.getPosition()) {
                        // Stores the JSON text of the value, without the quote stripping used for
                        // the check above.
                        OpenPositionlist.get(plPojo.getPosition()).setProfitLoss(new Gson().toJson(json));
                    }


                    // Only the callback for the last index triggers a rebuild, so one pass over
                    // three positions redraws once, on index 2. If the last position has no
                    // matching live symbol, no index 2 arrives and that pass causes no redraw.
                    if (OpenPositionlist.size() - 1 == plPojo.getPosition()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                updateNetList(OpenPositionlist);
                            }
                        }, 500);
                    }
                }
            }
        };

        plViewModel.getPL().observe(this, plObserver);
    }

    /**
     * Reads the account flags from a reflection-flag reply. A D that is not a JSON object, or that
     * fails to parse, is ignored without a message.
     */
    private void observeReflectionFlag(ReflectionFlagViewModel reflectionFlagViewModel) {
        reflectionFlagObserver = new Observer<ReflectionFlagPojo>() {
            @Override
            public void onChanged(@Nullable ReflectionFlagPojo reflectionFlagPojo) {
                System.out.println("Reflection flags Response :" + new Gson().toJson(reflectionFlagPojo));
                try {
                    Object json = new JSONTokener(reflectionFlagPojo.getD()).nextValue();
                    if (json instanceof JSONObject) {
                        reflectionObject = new Gson().fromJson(reflectionFlagPojo.getD(), ReflectionFlagPojo.D.class);
                        accountRef = reflectionObject.getAccountRef();
                        Log.d("reflectionFlag", new Gson().toJson(accountRef));
                        if (accountRef.size() > 0) {
                            if (accountRef.contains("8") || accountRef.contains("15") || accountRef.contains("1")) {
                                getOpenOrderList();
                            }
                            if (accountRef.contains("14") || accountRef.contains("11")) {

                            }
                            if (accountRef.contains("8")) {

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        reflectionFlagViewModel.getReflectionFlag().observe(this, reflectionFlagObserver);
    }

    /**
     * Rebuilds the displayed rows from a position list. Checks and summing run on an AsyncTask
     * pool thread, and every view and adapter change is posted to the UI thread. A null or empty
     * list shows the empty message instead of the list.
     */
    private void updateNetList(List<OpenPositionPojo.D> openPositionlist) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (openPositionlist != null) {
                    if (openPositionlist.size() > 0) {
                        // A null side on the first item is handled as no positions: the shown rows
                        // are cleared, the message is shown, and updateHedge still runs on the
                        // empty list.
                        if (openPositionlist.get(0).getBuySell() == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updated_openPositionlist.clear();
                                    adapter.setOpenList(updated_openPositionlist);
                                    adapter.notifyDataSetChanged();
                                    openList.setVisibility(View.GONE);
                                    msg.setVisibility(View.VISIBLE);
                                    updateHedge();
                                }
                            });

                        } else {
                            // The rows are built in a new list, which the adapter takes on the UI
                            // thread, so the list it draws is never changed here.
                            List<OpenPositionPojo.D> rows = new ArrayList<>();
                            List<String> uniquePositionlist = new ArrayList<>();
                            for (int i = 0; i < openPositionlist.size(); i++) {
                                OpenPositionPojo.D position = openPositionlist.get(i);
                                OpenPositionPojo openPositionPojo = new OpenPositionPojo();
                                OpenPositionPojo.D netPosition = openPositionPojo.new D();

                                String symbol = position.getSymbol();
                                String buysell = position.getBuySell();

                                // The key joins symbol and side, so a buy and a sell of one symbol
                                // become two rows; later repeats of a key are skipped here because
                                // the inner loop has already summed them.
                                if (!uniquePositionlist.contains(symbol + "/" + buysell)) {
                                    uniquePositionlist.add(symbol + "/" + buysell);

                                    double amount = 0;
                                    double commission = 0;
                                    double interest = 0;
                                    double pl = 0;
                                    double openprice = 0;
                                    int counter = 0;
                                    // Starting at i is enough: i is the first index with this key,
                                    // since any earlier one would already have added the key.
                                    for (int k = i; k < openPositionlist.size(); k++) {

                                        OpenPositionPojo.D other = openPositionlist.get(k);
                                        if (position.getSymbol().equalsIgnoreCase(other.getSymbol()) && position.getBuySell().equalsIgnoreCase(other.getBuySell())) {
                                            counter = counter + 1;

                                            amount = amount + Double.parseDouble(other.getAmount());
                                            commission = commission + Double.parseDouble(other.getCommission());
                                            interest = interest + Double.parseDouble(other.getInterest());
                                            pl = pl + Double.parseDouble(other.getProfitLoss());
                                            openprice = openprice + Double.parseDouble(other.getOpenPrice());

                                        }
                                    }

                                    // Open price and interest are plain means over the matched
                                    // positions, not weighted by amount, while amount, commission
                                    // and profit are sums. Example: buys of amounts 1 and 2 opened
                                    // at 1.10 and 1.20 give amount 3 and open price 1.15. counter
                                    // is at least 1 because the position matches itself.
                                    double openAverage = openprice / counter;
                                    Log.d("val", "Average Open price" + openAverage);

                                    netPosition.setAmount(String.valueOf(amount));
                                    netPosition.setCommission(String.valueOf(commission));
                                    netPosition.setInterest(String.valueOf(interest / counter));
                                    netPosition.setProfitLoss(String.valueOf(pl));
                                    netPosition.setOpenPrice(String.valueOf(openAverage));
                                    netPosition.setSymbolName(position.getSymbolName());
                                    netPosition.setBuySell(position.getBuySell());
                                    // Current price, pip location and delivery come from the
                                    // group's first position only.
                                    netPosition.setCurrentPrice(position.getCurrentPrice());
                                    netPosition.setSymbol(position.getSymbol());
                                    netPosition.setPipLocation(position.getPipLocation());
                                    netPosition.setDelivery(position.isDelivery());
                                    rows.add(netPosition);
                                }

                            }
                            // Rows are ordered by symbol name, ignoring case; updateHedge does not
                            // rely on this order, as it scans forward for a partner row.
                            Collections.sort(rows, new Comparator<OpenPositionPojo.D>() {
                                @Override
                                public int compare(OpenPositionPojo.D a, OpenPositionPojo.D b) {
                                    return a.getSymbolName().compareToIgnoreCase(b.getSymbolName());
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updated_openPositionlist = rows;
                                    adapter.setOpenList(updated_openPositionlist);
                                    adapter.notifyDataSetChanged();
                                    openList.setVisibility(View.VISIBLE);
                                    msg.setVisibility(View.GONE);
                                    // Started only after the new list is handed to the adapter, so
                                    // it works on the rows just shown.
                                    updateHedge();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openList.setVisibility(View.GONE);
                                msg.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openList.setVisibility(View.GONE);
                            msg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }

    /**
     * Gives each net row a hedge figure. A symbol with a buy row and a sell row gets buy amount
     * minus sell amount on one row, and the other is hidden; a lone row gets its own amount,
     * negative for any side other than "1". Runs on a pool thread, then posts an adapter refresh.
     */
    private void updateHedge() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("NetTrade", "In Trade : " + new Gson().toJson(updated_openPositionlist));
                for (int i = 0; i < updated_openPositionlist.size(); i++) {
                    boolean matched = false;
                    if (!updated_openPositionlist.get(i).isHedgeCalculated()) {
                        for (int j = i + 1; j < updated_openPositionlist.size(); j++) {

                            if (updated_openPositionlist.get(i).getSymbol().equalsIgnoreCase(updated_openPositionlist.get(j).getSymbol())) {
                                double sellHedge;
                                double buyHedge;
                                // Row i's side decides which amount is the buy leg; row j is taken
                                // as the other side, since net rows are unique per symbol and
                                // side.
                                if (updated_openPositionlist.get(i).getBuySell().equalsIgnoreCase("1")) {
                                    buyHedge = Double.parseDouble(updated_openPositionlist.get(i).getAmount());
                                    sellHedge = Double.parseDouble(updated_openPositionlist.get(j).getAmount());
                                } else {
                                    sellHedge = Double.parseDouble(updated_openPositionlist.get(i).getAmount());
                                    buyHedge = Double.parseDouble(updated_openPositionlist.get(j).getAmount());
                                }


                                // With sides "1" and "-1" the figure always lands on the "-1" row:
                                // j when j sells, otherwise i. Example: a buy of 5 and a sell of 3
                                // give hedge 2.0 on the sell row, with the buy row hidden.
                                if (updated_openPositionlist.get(j).getBuySell().equalsIgnoreCase("-1")) {
                                    updated_openPositionlist.get(j).setHedge(String.valueOf(buyHedge - sellHedge));
                                    updated_openPositionlist.get(j).setHedgedisplay(true);
                                    updated_openPositionlist.get(i).setHedgedisplay(false);

                                } else {
                                    updated_openPositionlist.get(i).setHedge(String.valueOf(buyHedge - sellHedge));
                                    updated_openPositionlist.get(i).setHedgedisplay(true);
                                    updated_openPositionlist.get(j).setHedgedisplay(false);
                                }

                                // Marking both rows keeps the pair from being handled again when
                                // the outer loop reaches j.
                                updated_openPositionlist.get(i).setHedgeCalculated(true);
                                updated_openPositionlist.get(j).setHedgeCalculated(true);
                                matched = true;
                                break;
                            }
                        }

                        // Example: a lone sell of amount 3.0 gets hedge "-3.0", and a lone buy of
                        // 3.0 gets "3.0".
                        if (!matched) {
                            updated_openPositionlist.get(i).setHedgeCalculated(true);
                            updated_openPositionlist.get(i).setHedgedisplay(true);
                            if (updated_openPositionlist.get(i).getBuySell().equalsIgnoreCase("1")) {

                                updated_openPositionlist.get(i).setHedge(updated_openPositionlist.get(i).getAmount());
                            } else {
                                updated_openPositionlist.get(i).setHedge("-" + updated_openPositionlist.get(i).getAmount());
                            }
                        }

                    }
                }
                // The refresh is posted once the hedge values are set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setOpenList(updated_openPositionlist);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback) {
            onBackPressed();
        }
    }

    /**
     * Lays out the list as LinearLayoutManager does, but an IndexOutOfBoundsException thrown
     * during layout is logged, so that layout pass is dropped rather than ending the app.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
        }
    }

    public class UpdateTicksTimerTask extends TimerTask {

        /**
         * Set on the first run and never cleared; hasRunStarted reports it.
         */
        private boolean hasStarted = false;
        @Override
        public void run() {
            // Every exception is swallowed because a java.util.Timer task that throws ends the
            // timer's thread and cancels the timer, which would stop all later P/L runs.
            try {
                hasStarted = true;
                updatePL();
            } catch (Exception exception) {

            }


        }

        public boolean hasRunStarted() {
            return hasStarted;
        }

    }

    /**
     * Prices each open position against the live market list and posts one PLPojo per match
     * through plViewModel, carrying the row index, the position ID and the P/L rounded to two
     * decimals. Synchronized on the activity, the monitor the open-positions observer also holds
     * while swapping the list.
     */
    public synchronized void updatePL() {
        Log.d("TIMER_PL", "running");
        try {
            if (OpenPositionlist != null && OpenPositionlist.size() > 0) {
                if (OpenPositionlist.size() > 0 && MarketFragment.LiveMarketListSymbols.size() > 0) {
                    for (int i = 0; i < OpenPositionlist.size(); i++) {
                        Log.d("TRACE_PL", "open List :" + new Gson().toJson(OpenPositionlist.get(i)));
                        for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {

                            // Matching here is exact and case-sensitive, unlike the enrichment
                            // passes, which ignore case.
                            if (OpenPositionlist.get(i).getSymbol().equals(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                                Log.d("FOUNDMATCH", "display List ID :" + MarketFragment.LiveMarketListSymbols.get(j).getiD());
                                Log.d("TRACE_PL", "display List " + new Gson().toJson(MarketFragment.LiveMarketListSymbols.get(j)));
                                double openprice = Double.parseDouble(OpenPositionlist.get(i).getOpenPrice());

                                double liveAsk = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getAskWithSpread());
                                double liveBid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getBidWithSpread());

                                Log.d("LIVE_ASK", "" + liveAsk);
                                Log.d("LIVE_BID", "" + liveBid);
                                double amount = Double.parseDouble(OpenPositionlist.get(i).getAmount());
                                int BuySell = Integer.parseInt(OpenPositionlist.get(i).getBuySell());
                                double Interest = Double.parseDouble(OpenPositionlist.get(i).getInterest());
                                double commission = Double.parseDouble(OpenPositionlist.get(i).getCommission());
                                int refSymbol = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(j).getRefSymbol());
                                int PriceCase = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(j).getPriceCase());
                                int RefPriceCase = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(j).getRefPriceCase());
                                double symbolFactor = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getSymbolFactor());


                                // A buy (side 1) is valued at the live bid and any other side at
                                // the live ask; commission being non-zero is what is passed as
                                // isFifo.
                                double currentPrice = BuySell == 1 ? liveBid : liveAsk;
                                double PL = dealProfit(RefPriceCase, symbolFactor, PriceCase, commission, liveAsk, liveBid, refSymbol,
                                        openprice, currentPrice,
                                        amount, BuySell, Interest, (commission != 0));
                                Log.d("FINAL_PL", "NAME : " + OpenPositionlist.get(i).getSymbolName() + " " + Constants.roundOfValue(String.valueOf(PL), 2));
                                if (i < OpenPositionlist.size()) {
                                    PLPojo plPojo = new PLPojo();
                                    plPojo.setPosition(i);
                                    plPojo.setId(OpenPositionlist.get(i).getID());
                                    // Locale.US keeps a point as the decimal mark whatever the
                                    // device locale, so observePL can parse the text back as a
                                    // number.
                                    plPojo.setD(Constants.roundOfValue(String.format(Locale.US, "%.2f", PL), 2));
                                    plViewModel.postPL(plPojo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Finds the conversion quote and hands off to calculatePl with rollover 0 and symbolFactor as
     * the contract size. refSymbol 1 keeps ask and bid at 1, meaning no conversion. Otherwise the
     * live symbol whose numeric ID equals refSymbol supplies them, the last match winning, and
     * with no match they stay 1.
     */
    public double dealProfit(int RefPriceCase, double symbolFactor, int PriceCase,
                             double commission, double liveAsk, double liveBid, int refSymbol,
                             double openPrice, double currentPrice,
                             double amount, int buySell, double interest, boolean isFifo) {
        double ask = 1;
        double bid = 1;
        if (refSymbol == 1) {

        } else {
            // conversion rate comes from the live quote of the reference symbol
            for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                if (refSymbol == Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                    if (buySell == 1) {
                        bid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getBidWithSpread());
                        ask = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getAskWithSpread());

                    } else {
                        bid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getBidWithSpread());
                        ask = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(j).getAskWithSpread());
                    }
                }
            }
        }
        return calculatePl(RefPriceCase, PriceCase, currentPrice, openPrice, ask, bid, buySell, commission, amount, 0, symbolFactor);
    }

    /**
     * Computes P/L as amount times contract size times price change times conversion, negated for
     * sells, minus commission, plus rollover.
     */
    private double calculatePl(int RefPriceCase, int priceCAseValue, double currentPrice,
                               double openPrice, double ask, double bid, int buySellValue,
                               double commPercentage, double amount, double rollover, double ContractSize) {
        double pl = 0;
        // The session's "comm" setting decides commission handling and is also stored in
        // Constants.commCalcType: 1 drops commission, 2 takes its absolute value, and any other
        // value uses it as passed.
        Constants.commCalcType = session.getObjectAsInteger("comm");
        if (Constants.commCalcType == 1) {
            commPercentage = 0;
        } else if (Constants.commCalcType == 2) {
            commPercentage = Math.abs(commPercentage);
        }

        // Price case 1 uses prices as given and -1 their reciprocals; reference case 1 multiplies
        // by the conversion rate and -1 divides by it. Buys convert at bid, sells at ask. Any side
        // other than 1 or -1, or any case pair outside these four, returns 0.
        if (priceCAseValue == 1 && RefPriceCase == 1) {
            if (buySellValue == 1) {
                // Example: amount 1, contract size 1000, open 1.10, current 1.12, bid 1 and
                // commission 5 give 1000 × 0.02 = 20, minus 5, so 15.
                pl = (((amount * ContractSize * ((currentPrice * bid) - (openPrice * bid)) * 1) - commPercentage) + rollover);
            } else if (buySellValue == -1) {

                Log.d("PLVAL", "pl" + 0.0);
                pl = (amount * ContractSize);
                Log.d("PLVAL", "pl" + pl);
                // Sell example: amount 1, size 1000, open 1.10, current 1.08 and ask 1 give 1000 ×
                // -0.02 = -20, which the next step negates to 20.
                pl = (pl * ((currentPrice * ask) - (openPrice * ask)));
                Log.d("PLVAL", "pl" + pl);
                pl = (pl * -1);
                Log.d("PLVAL", "pl" + pl);
                pl = pl - commPercentage;
                Log.d("PLVAL", "pl" + pl);
                pl = pl + rollover;
                Log.d("PLVAL", "pl" + pl);

            }
        } else if (priceCAseValue == 1 && RefPriceCase == -1) {
            if (buySellValue == 1) {

                pl = (((amount * ContractSize * ((currentPrice * (1 / bid)) - (openPrice * (1 / bid))) * 1) - commPercentage) + rollover);

            } else if (buySellValue == -1) {

                Log.d("PLVAL", "pl" + 0.0);
                pl = (amount * ContractSize);
                Log.d("PLVAL", "pl" + pl);
                pl = (pl * ((currentPrice * (1 / ask)) - (openPrice * (1 / ask))));
                Log.d("PLVAL", "pl" + pl);
                pl = (pl * -1);
                Log.d("PLVAL", "pl" + pl);
                pl = pl - commPercentage;
                Log.d("PLVAL", "pl" + pl);
                pl = pl + rollover;
                Log.d("PLVAL", "pl" + pl);
            }
        } else if (priceCAseValue == -1 && RefPriceCase == 1) {
            if (buySellValue == 1) {
                // Example: amount 1, size 1, bid 1, opened at 2.0 and now 2.5 gives 1/2.5 - 1/2.0
                // = 0.4 - 0.5 = -0.1.
                pl = (((amount * ContractSize * ((1 / currentPrice * bid) - (1 / openPrice * bid))) * 1) - commPercentage) + rollover;
            } else if (buySellValue == -1) {

                pl = (((amount * ContractSize * ((1 / currentPrice * ask) - (1 / openPrice * ask))) * -1) - commPercentage) + rollover;
            }
        } else if (priceCAseValue == -1 && RefPriceCase == -1) {
            if (buySellValue == 1) {

                pl = (((amount * ContractSize * ((1 / currentPrice * (1 / bid)) - (1 / openPrice * (1 / bid)))) * 1) - commPercentage) + rollover;


            } else if (buySellValue == -1) {

                pl = (((amount * ContractSize * ((1 / currentPrice * (1 / ask)) - (1 / openPrice * (1 / ask))) * -1) - commPercentage) + rollover);

            }
        }

        return pl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The PL observer is registered on every resume, in place of the one before.
        if (plObserver != null) {
            plViewModel.getPL().removeObserver(plObserver);
        }
        observePL(plViewModel);
        // Starts MainActivity's live tick feed only when its executor field is still null.
        if (MainActivity.scheduleTaskExecutorLiveTick == null) {
            MainActivity.startLiveTicks();
        }
        System.out.println("Timer Started from NET Trade");
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
        if(timerTask!=null) {
            timerTask.cancel();
        }

    }

    /**
     * Applies each live tick reply to the rows the adapter currently holds, off the main thread,
     * and asks for those rows to be redrawn.
     */
    public void observeLiveTicks(LiveMarketViewModel liveMarketViewModel) {
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable final LivemarketPojo newTick) {


                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List = adapter.getOpenList();

                        System.out.println("Live Tick Response from NET Trade starts size: " + List.size());
                        try {
                            // A D longer than five characters is read as a tick batch. Shorter
                            // text is read as an integer error code and shown as a toast, and text
                            // that is neither throws and is printed by the catch.
                            if (newTick.getD().length() > 5) {

                                newTickPojo = new Gson().fromJson(newTick.getD(), NewTickPojo.class);

                                LiveNewTicks = newTickPojo.getSymbols();
                                // The batch goes to Constants.updateDisplayList before any row is
                                // touched.
                                Constants.updateDisplayList(LiveNewTicks);
                                if (List.size() > 0) {
                                    for (int i = 0; i < List.size(); i++) {
                                        for (int j = 0; j < LiveNewTicks.size(); j++) {
                                            NewTickPojo.Symbol LiveNewTick = LiveNewTicks.get(j);
                                            if (String.valueOf(LiveNewTick.getI()).equalsIgnoreCase(List.get(i).getSymbol())) {

                                                // Buy sides "1" and "2" show the tick's A value, and
                                                // sell sides "-1" and "-2" its B value; any other
                                                // side keeps its price.
                                                if (List.get(i).getBuySell().equalsIgnoreCase("1") || List.get(i).getBuySell().equalsIgnoreCase("2")) {
                                                    List.get(i).setCurrentPrice(String.valueOf(LiveNewTick.getA()));
                                                } else if (List.get(i).getBuySell().equalsIgnoreCase("-1") || List.get(i).getBuySell().equalsIgnoreCase("-2")) {
                                                    List.get(i).setCurrentPrice(String.valueOf(LiveNewTick.getB()));
                                                }
                                            }
                                            // A redraw of row i is posted for each tick entry
                                            // checked, whether or not it matched that row.
                                            final int finalI = i;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyItemChanged(finalI);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                int res = Integer.parseInt(newTick.getD());
                                String msg = errorCodes(res);
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        };
        liveMarketViewModel.getLiveNewTicks().observe(this, liveTickObserver);
    }

}
