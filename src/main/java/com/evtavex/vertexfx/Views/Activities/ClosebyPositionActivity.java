/*
 * Shows one open position so it can be closed by an amount. The position arrives as a serialized
 * extra, and its symbol seeds the ask and bid fields from the market list held by MarketFragment.
 * Live ticks from the view model shared through MainActivity then keep those fields current,
 * recoloured on each rise or fall. Tapping the close control shows a progress dialog and sends a
 * close request through ProjectRepository. The close-order observer hides the dialog and either
 * finishes the activity or reports the error code. initializeViews must run before the observers
 * are attached, because both read the symbol and the price views it sets up.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.app.Dialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.CloseByHedgeAdapter;
import com.evtavex.vertexfx.Model.CloseOrderPojo;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.CloseOrderViewModel;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ClosebyPositionActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView.LayoutManager mLayoutManager;
    CloseByHedgeAdapter adapter;
    CloseByHedgeAdapter.CloseByHedgeItemClickListener listener;
    LinearLayout layoutSwitch,layoutSearch;
    public Observer liveTickObserver;
    /**
     * Replaced with the symbol list of each tick payload rather than merged, so it only ever holds
     * the latest batch.
     */
    List<NewTickPojo.Symbol> LiveNewTicks =new ArrayList<>();
    public LiveMarketViewModel liveMarketViewModel;
    /**
     * Kept after its symbol, name and amount are copied out, because the close request needs its
     * ID.
     */
    OpenPositionPojo.D openOrders;
    List<OpenPositionPojo.D> OpenPositionlist = new ArrayList<>();
    List<OpenPositionPojo.D> OpenPositionlistNew = new ArrayList<>();
    OrderViewModel viewModel;
    TextView tvMToolText;
    SessionData session;
    /**
     * Holds the string codes from the last array-shaped close reply; only the first entry is read.
     */
    List<String> response = new ArrayList<>();
    TextView askValue, bidValue;
    Dialog dialog;
    String buySell,symbol,symbol_name,symbol_amount;
    Observer clObserver;
    CloseOrderViewModel closeOrderViewModel;
    LiveMarketModel.D liveTicks;
    NewTickPojo newTickPojo;
    EditText amount;
    LinearLayout hedge_ticket,layoutback,layout_close_by_position;
    TextView text_hedge_ticket_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closeby_position);
        initializeViews();

        // Attaches to the view model held by MainActivity, not the one created in initializeViews,
        // so ticks come from the shared polling. onDestroy removes the observer from that same
        // model.
        observeLiveTicks(MainActivity.liveMarketViewModel);
        observeCloseOrder(closeOrderViewModel);
    }
    public void initializeViews(){
        liveMarketViewModel = ViewModelProviders.of(this).get(LiveMarketViewModel.class);
        closeOrderViewModel= ViewModelProviders.of(this).get(CloseOrderViewModel.class);
        session = new SessionData(this);
        // The position must be passed under the key openOrders, and every field read below depends
        // on it.
        openOrders = (OpenPositionPojo.D)getIntent().getSerializableExtra("openOrders");
        symbol= openOrders.getSymbol();
        symbol_name=openOrders.getSymbolName();
        symbol_amount=openOrders.getAmount();
        layoutSwitch=(LinearLayout)findViewById(R.id.layoutSwitch);
        layoutback=(LinearLayout)findViewById(R.id.layoutback);
        layoutSearch=(LinearLayout)findViewById(R.id.layoutSearch);
        tvMToolText = (TextView) findViewById(R.id.tvMToolText);
        bidValue = (TextView) findViewById(R.id.bidValue);
        askValue = (TextView) findViewById(R.id.askValue);
        amount = (EditText) findViewById(R.id.amount);
        layout_close_by_position=(LinearLayout)findViewById(R.id.layout_close_by_position);
        layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        layoutback.setOnClickListener(this);
        layout_close_by_position.setOnClickListener(this);
        // Runs after symbol is set, because the lookup matches on it. The values it writes are the
        // baseline that the first tick is compared with.
        setValueForASKandBID();
        System.out.println("Size :" + OpenPositionlist.size());
        tvMToolText.setText(symbol_name);
        System.out.println("Timer Started from close by Position");
        amount.setText(symbol_amount);

    }
    public void observeLiveTicks(final LiveMarketViewModel model) {
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                System.out.println("Live Tick Response from close position starts: ");

                try {
                    // Payloads longer than five characters are treated as tick JSON. Shorter ones
                    // are read as a numeric error code, so a reply of "-5" goes to errorCodes(-5)
                    // and a toast. A short reply that is not an integer throws and is only logged
                    // by the catch below.
                    if (livemarketPojo.getD().length() > 5) {

                        newTickPojo = new Gson().fromJson(
                                livemarketPojo.getD(), NewTickPojo.class);
                        LiveNewTicks = newTickPojo.getSymbols();

                        // display ticks list
                        Constants.updateDisplayList(LiveNewTicks);
                        Log.d("TICKS", "TICK ARRAY" + new Gson().toJson(LiveNewTicks));
                        Log.d("TICKS", "SYMBOL" + symbol);
                        // Scans every symbol in the batch. Any entry whose id, turned into a
                        // string, equals the position's symbol ignoring case updates the prices.
                        for (int i = 0; i < LiveNewTicks .size() ; i++) {

                            if (symbol.equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {

                                // Compares with the price currently shown. With 1.2345 displayed,
                                // a tick ask of 1.2350 sets the up colour and 1.2340 the down
                                // colour, while an equal ask leaves text and colour untouched. If
                                // the shown text is not a number, parseDouble throws and the rest
                                // of the batch is skipped through the catch.
                                if (LiveNewTicks.get(i).getA() > Double.parseDouble(askValue.getText().toString())) {

                                    askValue.setTextColor(getResources().getColor(R.color.green_text));
                                    askValue.setText(String.valueOf(LiveNewTicks.get(i).getA()));

                                } else if (LiveNewTicks.get(i).getA() < Double.parseDouble(askValue.getText().toString())) {
                                    askValue.setTextColor(getResources().getColor(R.color.red_text));
                                    askValue.setText(String.valueOf(LiveNewTicks.get(i).getA()));

                                }

                                // Bid follows the same rule independently of ask, so the two
                                // fields can change colour in opposite directions on one tick.
                                if (LiveNewTicks.get(i).getB() > Double.parseDouble(bidValue.getText().toString())) {

                                    bidValue.setTextColor(getResources().getColor(R.color.green_text));
                                    bidValue.setText(String.valueOf(LiveNewTicks.get(i).getB()));
                                } else if (LiveNewTicks.get(i).getB() < Double.parseDouble(bidValue.getText().toString())) {
                                    bidValue.setTextColor(getResources().getColor(R.color.red_text));
                                    bidValue.setText(String.valueOf(LiveNewTicks.get(i).getB()));
                                }
                                Log.d("TICKS", "ASK" + LiveNewTicks.get(i).getA());
                                Log.d("TICKS", "BID" + LiveNewTicks.get(i).getB());

                            }
                        }
                    } else {
                        String errorMsg = errorCodes(Integer.parseInt(livemarketPojo.getD()));
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERROR", "CATCH" + e.toString());
                }

            }
        };
        model.getLiveNewTicks().observe(this, liveTickObserver);
    }


    public void observeCloseOrder(CloseOrderViewModel model) {

        clObserver = new Observer<CloseOrderPojo>() {
            @Override
            public void onChanged(@Nullable CloseOrderPojo closeOrderPojo) {
                // Hides the dialog opened in onClick before any parsing, so it closes on success,
                // error codes and parse failures alike.
                HideDialog();
                try {
                    // JSONTokener decides the reply shape: a leading bracket gives a JSONArray of
                    // string codes, and anything else gives a single value handled in the else
                    // branch.
                    Object json = new JSONTokener(closeOrderPojo.getD()).nextValue();
                    if (json instanceof JSONArray) {
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        response = new Gson().fromJson(closeOrderPojo.getD(), listType);

                        // Only the first element is read. A value above zero closes the activity,
                        // and zero or below is an error code, with -201 opening the session dialog
                        // instead of a snackbar. An empty array throws and ends in the generic
                        // failure message.
                        if (Integer.parseInt(response.get(0)) > 0) {
                            finish();

                        } else {
                            String errorMsg = errorCodes(Integer.parseInt(response.get(0)));
                            if (Integer.parseInt(response.get(0)) == -201) {
                                showSessionDialog();
                            } else {
                                showSnackbar(errorMsg);

                            }
                        }

                    } else {
                        // Gson writes a String with surrounding quotes and a number without. The
                        // regex strips one leading and one trailing quote, so the string "-7" and
                        // the number -7 both parse to -7.
                        int responsePosition = Integer.parseInt(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                        // Zero or positive single values leave the activity open and show nothing.
                        if (responsePosition < 0) {
                            String errorMsg = errorCodes(responsePosition);
                            if (responsePosition == -201) {
                                showSessionDialog();
                            } else {
                                showSnackbar(errorMsg);
                            }
                        }

                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    showSnackbar("Request failed");
                }

            }
        };
        model.getCloseOrder().observe(this, clObserver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layout_close_by_position:

                // Only an empty or all-whitespace field is rejected here. Other text is sent as
                // typed, since the trim is used only for this check.
                if (amount.getText().toString().trim().length() > 0) {
                    ShowDialog("Closing by position..");
                    // Passes the account id from Constants, the typed amount, the position's ID
                    // and a fixed 0. closeOrderViewModel is passed in, and clObserver watches its
                    // getCloseOrder data.
                    ProjectRepository.getInstance().CloseOrder
                            (closeOrderViewModel, Constants.accountID, amount.getText().toString(), openOrders.getID(), 0, ClosebyPositionActivity.this);
                } else {
                    showSnackbar("Amount cannot be zero");
                }

                break;
            case R.id.layoutback:

                onBackPressed();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("Timer Stopped from Hedge");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    public void setValueForASKandBID() {
        // Linear scan of the shared market list. With several matches the last one wins, and with
        // none the fields keep their layout text.
        for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {

            if (MarketFragment.LiveMarketListSymbols.get(i).getiD().equalsIgnoreCase(symbol)) {
                askValue.setText(MarketFragment.LiveMarketListSymbols.get(i).getAsk());

                bidValue.setText(MarketFragment.LiveMarketListSymbols.get(i).getBid());

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the shared tick polling only when its executor is null, so coming back to this
        // screen does not start a second one.
        if(MainActivity.scheduleTaskExecutorLiveTick==null)
        {
            MainActivity.startLiveTicks();
        }

         }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer was registered on MainActivity's model, not on this activity's own
        // liveMarketViewModel, so it is removed from there.
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);

    }

}
