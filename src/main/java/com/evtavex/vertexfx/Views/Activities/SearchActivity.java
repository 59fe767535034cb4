/*
 * Shows a searchable list of market symbols and lets the user trade from it. The list starts
 * hidden and appears only while the query is non-empty, with the adapter's filter narrowing the
 * rows on each keystroke. Three view models feed it: the symbol list held by MarketFragment fills
 * the adapter, preferring the user's saved watchlist; the shared tick stream from MainActivity
 * updates prices and colours in place; and its own OrderViewModel reports one-click order results.
 * initializeViews must run before the observers, because they use the adapter and orderViewModel
 * it creates.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.LiveMarketAdapter;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OrderPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.Views.Fragment.LiveMarketFragment;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;

// Symbol List screen where user can select the script for trading
// Here User can search any script on keypress

public class SearchActivity extends BaseActivity {
    SearchView search_list;
    RecyclerView list;
    ImageView search;
    SessionData session;
    LinearLayout layoutSwitch, layoutSearch;
    RecyclerView.LayoutManager mLayoutManager;
    TextView tvMToolText;
    LiveMarketAdapter adapter;
    public SwitchCompat market_view_switch;
    OrderViewModel orderViewModel; // Added to get Order Response from the API
    LiveMarketAdapter.MarketWatchItemClickListener listener;
    NewTickPojo newTickPojo;
    LiveMarketFragment.MarketListItemToActivity marketListener;
    /**
     * Replaced by a freshly parsed list on each symbol-list response; the adapter's rows are
     * filled through adapter.getLiveMarkeyList() rather than through this field.
     */
    ArrayList<LiveMarketModel.D> LiveMarketList = new ArrayList<LiveMarketModel.D>();  // This api added to get all symbol list
    /**
     * Subset of the parsed symbols whose IDs are in savedSymbols and whose type is not "2"; it is
     * cleared and rebuilt on every symbol-list response.
     */
    ArrayList<LiveMarketModel.D> LiveMarketListSymbols = new ArrayList<LiveMarketModel.D>();  // This api added to create own watchlist
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<NewTickPojo.Symbol>();
    List<String> orderResponse = new ArrayList<String>(); // Added to get Order Response
    /**
     * Symbol IDs read from the session key "selected_symbols" as a JSON string array; it stays an
     * empty list when nothing is saved.
     */
    List<String> savedSymbols = new ArrayList<>(); // Added to check the saved watchlist of the user
    public LiveMarketViewModel liveMarketViewModel;
    /**
     * Held in a field so onDestroy can detach this exact observer from MainActivity's static view
     * model.
     */
    public Observer liveTickObserver;
    String list_saved;
    /**
     * Derived from the tapped button code: 1 gives -1 and 2 gives 1.
     */
    int buySell; // Trade side sent with a one click order, -1 or 1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initializeViews();
        // The adapter and orderViewModel already exist at this point, which these observers rely
        // on.
        observeLiveMarketList(MarketFragment.liveMarketViewModelSymbolList);
        observeLiveTicks(MainActivity.liveMarketViewModel);
        observeOrder(orderViewModel);
    }

    public void initializeViews() {
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class); // Order Calling Initialization
        session = new SessionData(this);
        mLayoutManager = new LinearLayoutManager(this);
        tvMToolText = findViewById(R.id.tvMToolText);
        search = findViewById(R.id.search);
        market_view_switch = findViewById(R.id.market_view_switch);
        tvMToolText.setText("Search");
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutSearch = findViewById(R.id.layoutSearch);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        list = findViewById(R.id.list);
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        // A TypeToken is needed because Gson cannot recover the element type of a generic
        // ArrayList on its own.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        list_saved = session.getObjectAsString("selected_symbols");
        if(list_saved != null){
            savedSymbols = new Gson().fromJson(list_saved, type);
        }
        // Chooses per tap: a web view when not logged in, a direct order when one-click trading is
        // on, or the trade screen otherwise.
        listener = new LiveMarketAdapter.MarketWatchItemClickListener() {
            @Override
            public void onClick(View view, int position, LiveMarketModel.D live, int btnBuySell) {
                Log.d("log", "login" + session.getObjectAsString("login"));
                if (Constants.isLogin) {
                    // The one-click path is taken only when the session value is "enabled",
                    // ignoring case; an absent value or any other value opens TradeActivity.
                    if (session.getObjectAsString("one_click_trade") != null && session.getObjectAsString("one_click_trade").equalsIgnoreCase("enabled")) { // Checks if one click trade is enabled
                        // With one-click on, button codes other than 1 and 2 do nothing at all.
                        if (btnBuySell == 1 || btnBuySell == 2) {
                            if (btnBuySell == 1) {
                                buySell = -1;
                            } else {
                                buySell = 1;
                            }
                            String amount = session.getObjectAsString("amount"); // Gets the saved fixed amount for one click trade
                            System.out.println("Amount" + amount);
                            ShowDialog("Placing Order");  // Display the pop up while we place order
                            // The symbol ID is parsed as an int and the saved amount as a double;
                            // for example ID "12", button 1 and amount "0.5" send newOrder(...,
                            // 12, -1, 0.5, ...). The reply arrives through orderViewModel, and
                            // observeOrder hides the dialog.
                            ProjectRepository.getInstance().newOrder(orderViewModel, Constants.accountID, Integer.parseInt(live.getiD()), buySell, Double.parseDouble(amount), SearchActivity.this);
                        }
                    } else {
                        Intent intent = new Intent(SearchActivity.this, TradeActivity.class); //redirect to Trade Activity
                        intent.putExtra("live", live); //live is the user selected script to trade
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SearchActivity.this, WebViewActivity.class); //redirect to web view activity
                    startActivity(intent);
                }
            }
        };
        // The adapter is built around the list instance that exists at this moment.
        adapter = new LiveMarketAdapter(LiveMarketList, this, listener);
        list.setAdapter(adapter);
        // Kept hidden until the user types, so the screen opens with an empty area under the
        // search field.
        list.setVisibility(View.INVISIBLE);

        search_list = (SearchView) findViewById(R.id.search_list);
        search_list.setActivated(true);
        search_list.setQueryHint("Type your keyword here");
        // Expanding the action view and clearing the iconified state open the text field at once
        // instead of showing only a search icon.
        search_list.onActionViewExpanded();
        search_list.setIconified(false);
        search_list.setOnQueryTextListener(new SearchView.OnQueryTextListener() { //perform events like filter when user search from list
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query hides the list even though the filter is still run with the empty
                // text below.
                if(newText.length() > 0){
                    list.setVisibility(View.VISIBLE);
                }else {
                    list.setVisibility(View.INVISIBLE);
                }
                System.out.println("Search text :"+newText);
                if (adapter != null) {
                    adapter.getFilter().filter(newText);  //using filter method of adapter
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        search_list.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                list.setVisibility(View.INVISIBLE);
                // Returning false lets the SearchView carry on with its default close behaviour
                // after the list is hidden.
                return false;
            }
        });
    }

    // This method is called to get the Live Market List
    public void observeLiveMarketList(LiveMarketViewModel viewModel) {
        viewModel.getLiveMarketJsonString().observe(SearchActivity.this, new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                System.out.println("Live Market List Response from Search Activity: " + livemarketPojo.getD());
                // Replies of five characters or fewer are skipped, so the adapter keeps whatever
                // it showed before.
                if (livemarketPojo.getD().length() > 5) {
                    Type type = new TypeToken<ArrayList<LiveMarketModel.D>>() {}.getType();
                    LiveMarketList = new Gson().fromJson(livemarketPojo.getD(), type);
                    // Cleared first so that repeated responses do not pile up duplicate rows.
                    LiveMarketListSymbols.clear();
                    for (LiveMarketModel.D list: LiveMarketList ) {
                        // Type "2" entries are kept out of the watchlist subset only; the fallback
                        // branch below shows the full list, including them.
                        if(!list.getType().equalsIgnoreCase("2")) {
                            if (savedSymbols != null && savedSymbols.contains(list.getiD())) {
                                LiveMarketListSymbols.add(list);
                            }
                        }
                    }
                    System.out.println("List Size :" + LiveMarketListSymbols.size());
                    // For example, with saved IDs ["3","7"] and a response holding IDs 1 to 10,
                    // the adapter shows 3 and 7; with no saved match it shows all ten.
                    if (LiveMarketListSymbols.size() > 0) {
                        for (int i = 0; i < LiveMarketListSymbols.size(); i++) {
                            // Colours are reset to black so a fresh list carries no green or red
                            // from earlier ticks.
                            LiveMarketListSymbols.get(i).setAskColour("black");
                            LiveMarketListSymbols.get(i).setBidColour("black");
                        }
                        // The adapter's own list is emptied and refilled rather than replaced, so
                        // the adapter keeps its list object.
                        if(adapter.getLiveMarkeyList() != null){
                            adapter.getLiveMarkeyList().clear();
                        }
                        adapter.getLiveMarkeyList().addAll(LiveMarketListSymbols);
                        System.out.println("Size of Adapter fromSymbol API:"+adapter.getLiveMarkeyList().size());
                        adapter.notifyDataSetChanged();
                    }else{
                        for (int i = 0; i < LiveMarketList.size(); i++) {
                            LiveMarketList.get(i).setAskColour("black");
                            LiveMarketList.get(i).setBidColour("black");
                        }
                        if(adapter.getLiveMarkeyList() != null){
                            adapter.getLiveMarkeyList().clear();
                        }
                        adapter.getLiveMarkeyList().addAll(LiveMarketList);
                        System.out.println("Size of Adapter fromSymbol API:"+adapter.getLiveMarkeyList().size());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    // Applies incoming ticks to the listed symbols and colours price changes
    public void observeLiveTicks(LiveMarketViewModel viewModel) {
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                // A reply of five characters or fewer is an error code, not ticks.
                if (livemarketPojo.getD().length() <= 5) return;
                newTickPojo = new Gson().fromJson(livemarketPojo.getD(), NewTickPojo.class);
                LiveNewTicks = newTickPojo.getSymbols();
                Constants.updateDisplayList(LiveNewTicks);
                List<LiveMarketModel.D> LiveMarkeyList = adapter.getLiveMarkeyList();
                // Each tick is compared with every row by ID, with the tick's numeric ID turned
                // into a string and compared ignoring case, so the work grows with ticks times
                // rows.
                for (int i = 0; i < LiveNewTicks.size(); i++) {
                    int index = 0;
                    for (LiveMarketModel.D list : LiveMarkeyList) {
                        if (list.getiD() != null && list.getiD().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {

                            // The colour is set from the old price before it is overwritten. For
                            // example, a shown ask of "1.1050" and a tick ask of 1.1052 give
                            // green; a lower tick gives red; an equal one keeps the previous
                            // colour.
                            if (LiveNewTicks.get(i).getA() > Double.parseDouble(list.getAsk()))
                                list.setAskColour("green");
                            else if (LiveNewTicks.get(i).getA() < Double.parseDouble(list.getAsk()))
                                list.setAskColour("red");
                            else
                                list.setAskColour(list.getAskColour());

                            if (LiveNewTicks.get(i).getB() > Double.parseDouble(list.getBid()))
                                list.setBidColour("green");
                            else if (LiveNewTicks.get(i).getB() < Double.parseDouble(list.getBid()))
                                list.setBidColour("red");
                            else
                                list.setBidColour(list.getBidColour());

                            // Written only after both colour checks, since those checks need the
                            // previous ask and bid.
                            list.setAsk(String.valueOf(LiveNewTicks.get(i).getA()));
                            list.setBid(String.valueOf(LiveNewTicks.get(i).getB()));
                            list.setLow(String.valueOf(LiveNewTicks.get(i).getL()));
                            list.setHigh(String.valueOf(LiveNewTicks.get(i).getH()));
                            // index counts every row, matching or not, so it stays aligned with
                            // the row's position in the list.
                            LiveMarkeyList.set(index, list);
                        }
                        index++;
                    }
                }
                // The updated list is handed back and the whole list is redrawn.
                adapter.setLiveMarketList(LiveMarkeyList);
                adapter.notifyDataSetChanged();
            }
        };
        viewModel.getLiveNewTicks().observe(SearchActivity.this, liveTickObserver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts MainActivity's tick polling only when its executor is null, so coming back to
        // this screen does not start a second poller.
        if (MainActivity.scheduleTaskExecutorLiveTick == null) {
            MainActivity.startLiveTicks();
        }
        System.out.println("Timer Started from search");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("Timer Stopped from trade");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick LiveData belongs to MainActivity's static view model, so this screen's observer
        // is removed from it explicitly here.
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

    // Added to generate the order and display the message response
    public void observeOrder(OrderViewModel viewModel) {
        viewModel.getOrder().observe(SearchActivity.this, new Observer<OrderPojo>() {
            @Override
            public void onChanged(@Nullable OrderPojo orderPojo) {
                // The "Placing Order" dialog is hidden first, whatever the outcome.
                HideDialog();
                try {
                    System.out.println("Order Response :" + new Gson().toJson(orderPojo));
                    // JSONTokener tells whether the reply body is a JSON array or a single value,
                    // and each shape is handled separately.
                    Object json = new JSONTokener(orderPojo.getD()).nextValue();
                    if (json instanceof JSONArray) {
                        Type type = new TypeToken<ArrayList<String>>() {}.getType();
                        orderResponse = new Gson().fromJson(orderPojo.getD(), type);
                        int cancel_code = -1;
                        System.out.println("Order Response :" + orderResponse.get(0));
                        System.out.println("Order Response is array");
                        // A positive first element is taken as the new position number; zero or a
                        // negative value is turned into a message by errorCodes. For example,
                        // ["1234"] shows "Position 1234 has been created" and ["-3"] shows
                        // errorCodes(-3).
                        if (Integer.parseInt(orderResponse.get(0)) > 0) {
                            Toast.makeText(getApplicationContext(), "Position " + orderResponse.get(0) + " has been created", Toast.LENGTH_SHORT).show();
                        } else {
                            cancel_code = Integer.parseInt(orderResponse.get(0));
                            String response_code = errorCodes(cancel_code);
                            showSnackbar(response_code);

                        }
                    } else {
                        System.out.println("Order Response :" + new Gson().toJson(json));
                        // The value is serialized back with Gson and any surrounding quotes are
                        // stripped before parsing. For example, a quoted "1234" becomes the text
                        // "\"1234\"" and then 1234.
                        int order_response_code = Integer.parseInt(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                        System.out.println("Order Response :" + order_response_code);
                        if (order_response_code > 0) {
                            Toast.makeText(getApplicationContext(), "Position " + order_response_code + " has been created", Toast.LENGTH_SHORT).show();
                        } else {
                            String response_code = errorCodes(order_response_code);
                            showSnackbar(response_code);
                        }
                    }
                } catch (Exception E) {
                    // Any exception inside the try, such as a null body or a non-numeric code,
                    // produces this one generic message.
                    showSnackbar("Request failed");
                }
            }
        });
    }
}
