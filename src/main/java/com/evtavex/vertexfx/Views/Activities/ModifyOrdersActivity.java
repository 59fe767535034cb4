/*
 * Lets the user edit an order passed in through the intent, showing its symbol, lots, price, stop
 * loss and take profit beside a live ask/bid readout. Prices are seeded from the market list, then
 * refreshed by an observer on MainActivity's shared tick LiveData, which colours each value by its
 * direction. Pressing modify builds a query URL from whichever optional fields are filled and
 * hands it to ProjectRepository. The reply arrives on UpdateOderViewModel's LiveData, where
 * success closes the screen and a failure code shows a message or the session dialog.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.Model.UpdateOderPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.UpdateOderViewModel;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ModifyOrdersActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutSwitch;
    LinearLayout layoutback;
    LinearLayout layoutSearch;
    TextView tvMToolText;

    TextView bidValue;
    TextView askValue;

    EditText amount;
    EditText at_price;
    EditText sl;
    EditText tp;

    LinearLayout layout_modify;

    SessionData session;
    /**
     * The order being edited, read from the "openOrders" serializable extra; every handler
     * dereferences it, so the screen relies on that extra being present.
     */
    OpenPositionPojo.D openOrders;
    /**
     * Created for this activity in initializeViews, but onCreate registers the tick observer on
     * MainActivity's static instance, which the parameter of observeLiveTicks then shadows.
     */
    public LiveMarketViewModel liveMarketViewModel;
    public Observer liveTickObserver;
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    NewTickPojo newTickPojo;
    String url;
    /**
     * Digit count passed to Constants.roundOfValue for the open price, taken from pipLocation with
     * any minus sign removed.
     */
    int pip;
    TextView ordered_open_price;

    UpdateOderViewModel viewModel;
    Observer updateOrderObserver;
    /**
     * Holds the update reply when it arrives as a JSON array; only its first element is read, as
     * the status code.
     */
    List<String> response = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_orders);
        // Must run first, because it assigns viewModel and openOrders, which both observe calls
        // below use.
        initializeViews();
        observeLiveTicks(MainActivity.liveMarketViewModel);
        observeUpdateOrder(viewModel);

    }

    public void initializeViews() {
        liveMarketViewModel = ViewModelProviders.of(this).get(LiveMarketViewModel.class);
        viewModel = ViewModelProviders.of(this).get(UpdateOderViewModel.class);
        session = new SessionData(this);

        layoutSwitch = (LinearLayout) findViewById(R.id.layoutSwitch);
        layoutback = (LinearLayout) findViewById(R.id.layoutback);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
        tvMToolText = (TextView) findViewById(R.id.tvMToolText);
        bidValue = (TextView) findViewById(R.id.bidValue);
        askValue = (TextView) findViewById(R.id.askValue);
        ordered_open_price = (TextView) findViewById(R.id.ordered_open_price);
        amount = (EditText) findViewById(R.id.amount);
        at_price = (EditText) findViewById(R.id.at_price);
        sl = (EditText) findViewById(R.id.sl);
        tp = (EditText) findViewById(R.id.tp);
        layout_modify = (LinearLayout) findViewById(R.id.layout_modify);

        layoutSwitch.setVisibility(View.GONE);
        layoutback.setVisibility(View.VISIBLE);
        layoutSearch.setVisibility(View.GONE);

        layoutback.setOnClickListener(this);
        layout_modify.setOnClickListener(this);

        // If the extra is absent, openOrders is null and the next line throws, failing onCreate.
        openOrders = (OpenPositionPojo.D) getIntent().getSerializableExtra("openOrders");

        tvMToolText.setText(openOrders.getSymbolName());
        amount.setText(openOrders.getAmount());
        at_price.setText(openOrders.getOpenPrice());
        // SL and TP may be null on the order and show as empty; an empty field later means that
        // parameter is left out of the request URL.
        sl.setText(openOrders.getSL() == null ? "" : String.valueOf(openOrders.getSL()));
        tp.setText(openOrders.getTP() == null ? "" : String.valueOf(openOrders.getTP()));
        // Seeds ask and bid from the market list so the first tick has numbers to compare against.
        for (LiveMarketModel.D symbol : MarketFragment.LiveMarketListSymbols) {
            // Symbol ids match case-insensitively; if several entries match, the last one's prices
            // stay on screen.
            if (symbol.getiD().equalsIgnoreCase(openOrders.getSymbol())) {
                askValue.setText(symbol.getAsk());
                bidValue.setText(symbol.getBid());
            }
        }


        // Strips a leading minus, so "-4" gives 4 and "3" gives 3; text that is not an integer
        // throws NumberFormatException out of onCreate.
        if (openOrders.getPipLocation().contains("-"))
            pip = Integer.parseInt(openOrders.getPipLocation().replace("-", ""));
        else
            pip = Integer.parseInt(openOrders.getPipLocation());

        ordered_open_price.setText(Constants.roundOfValue(openOrders.getOpenPrice(), pip));

        System.out.println("Timer Started from close by Hedge");

    }

    public void observeLiveTicks(LiveMarketViewModel liveMarketViewModel) {

        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo liveNewTicks) {
                System.out.println("Live Tick Response from close hedge starts: ");
                try {
                    // Payloads longer than five characters are parsed as tick JSON; shorter ones
                    // are read as an integer error code such as "-201" and shown as a toast via
                    // errorCodes. A null liveNewTicks throws and is caught below.
                    if (liveNewTicks.getD().length() > 5) {
                        newTickPojo = new Gson().fromJson(liveNewTicks.getD(), NewTickPojo.class);
                        LiveNewTicks = newTickPojo.getSymbols();

                        // Hands the whole tick list to Constants.updateDisplayList before this
                        // screen picks out its own symbol.
                        Constants.updateDisplayList(LiveNewTicks);

                        for (int i = 0; i < LiveNewTicks.size(); i++) {

                            // Compares the order's symbol to each tick's id as a string,
                            // case-insensitively; only matching ticks change the readout.
                            if (openOrders.getSymbol().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {

                                // The comparison reads the previous price back from the TextView,
                                // so the colour shows direction relative to the last shown tick.
                                // While the view still holds non-numeric text, parseDouble throws
                                // and the catch swallows it.
                                if (LiveNewTicks.get(i).getA() > Double.parseDouble(askValue.getText().toString())) {
                                    askValue.setTextColor(getResources().getColor(R.color.green_text));

                                } else if (LiveNewTicks.get(i).getA() < Double.parseDouble(askValue.getText().toString())) {

                                    askValue.setTextColor(getResources().getColor(R.color.red_text));
                                }

                                // As with ask, an unchanged bid keeps its current colour; only a
                                // strictly higher or lower value recolours it.
                                if (LiveNewTicks.get(i).getB() > Double.parseDouble(bidValue.getText().toString())) {


                                    bidValue.setTextColor(getResources().getColor(R.color.green_text));

                                } else if (LiveNewTicks.get(i).getB() < Double.parseDouble(bidValue.getText().toString())) {


                                    bidValue.setTextColor(getResources().getColor(R.color.red_text));
                                }


                                // Written after the comparisons so that the next tick is compared
                                // against this one.
                                askValue.setText(String.valueOf(LiveNewTicks.get(i).getA()));
                                bidValue.setText(String.valueOf(LiveNewTicks.get(i).getB()));

                            }
                        }

                    } else {
                        // A short payload that is not an integer throws here and is swallowed by
                        // the catch, so no toast appears.
                        String message = errorCodes(Integer.parseInt(liveNewTicks.getD()));

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while handling a tick is only logged; the readout keeps its last
                    // values and colours.
                    e.printStackTrace();
                }
            }
        };
        // Bound to this activity's lifecycle, so ticks are delivered only while it is at least
        // started.
        liveMarketViewModel.getLiveNewTicks().observe(this, liveTickObserver);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.layoutback:
                onBackPressed();
                break;
            case R.id.layout_modify:
                // "LO" orders, matched case-insensitively, go to UpdateLimitOrder, which also
                // sends price and lots; every other type goes to UpdateSLTP, which has no Price
                // parameter.
                if (openOrders.getTransType().equalsIgnoreCase("LO"))
                    updateLimitOrder();
                else
                    updateSLTP();
                break;
        }
    }

    /**
     * Amount and price are required; SL and TP are each optional, giving four URL variants that
     * append &SL and &TP only when that field has text.
     */
    public void updateLimitOrder() {
        if (amount.getText().toString().length() > 0) {

            if (at_price.getText().toString().length() > 0) {

                if (sl.getText().toString().length() > 0) {

                    if (tp.getText().toString().length() > 0) {

                        // The progress dialog is shown only in this branch, while
                        // observeUpdateOrder hides it on every reply.
                        ShowDialog("Updating Order");
                        // With price 1.1, lots 0.5, SL 1.0 and TP 1.2, the query ends
                        // "&Price=1.1&Lots=0.5&SL=1.0&TP=1.2".
                        url = Constants.MainURL + "webservice.svc/UpdateLimitOrder?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Price=" + at_price.getText().toString() + "&Lots=" + amount.getText().toString() + "&SL=" + sl.getText().toString()
                                + "&TP=" + tp.getText().toString();
                        ProjectRepository.getInstance().modifyOrder(viewModel, url,this);
                    } else {
                        url = Constants.MainURL + "webservice.svc/UpdateLimitOrder?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Price=" + at_price.getText().toString() + "&Lots=" + amount.getText().toString() + "&SL=" + sl.getText().toString();
                        ProjectRepository.getInstance().modifyOrder(viewModel, url,this);

                    }

                } else {

                    if (tp.getText().toString().length() > 0) {
                        url = Constants.MainURL + "webservice.svc/UpdateLimitOrder?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Price=" + at_price.getText().toString() + "&Lots=" + amount.getText().toString() + "&TP=" + tp.getText().toString();
                        ProjectRepository.getInstance().modifyOrder(viewModel, url,this);
                    } else {

                        url = Constants.MainURL + "webservice.svc/UpdateLimitOrder?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Price=" + at_price.getText().toString() + "&Lots=" + amount.getText().toString();
                        ProjectRepository.getInstance().modifyOrder(viewModel, url,this);
                    }

                }
            } else
                showSnackbar("AI Price cannot be empty");
        } else
            showSnackbar("Amount cannot be empty");

    }

    /**
     * Same branching as updateLimitOrder without a price: amount is required, and SL and TP are
     * appended only when non-empty.
     */
    public void updateSLTP() {
        if (amount.getText().toString().length() > 0) {

            if (sl.getText().toString().length() > 0) {

                if (tp.getText().toString().length() > 0) {
                    ShowDialog("Updating Order");
                    url = Constants.MainURL + "webservice.svc/UpdateSLTP?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Lots=" + amount.getText().toString() + "&SL=" + sl.getText().toString()
                            + "&TP=" + tp.getText().toString();
                    // Passes the same viewModel whose update LiveData observeUpdateOrder watches,
                    // so the reply reaches that observer.
                    ProjectRepository.getInstance().modifyOrderSLTP(viewModel,url,this);
                } else {
                    url = Constants.MainURL + "webservice.svc/UpdateSLTP?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Lots=" + amount.getText().toString() + "&SL=" + sl.getText().toString();
                    ProjectRepository.getInstance().modifyOrderSLTP(viewModel,url,this);
                }

            } else {

                if (tp.getText().toString().length() > 0) {
                    url = Constants.MainURL + "webservice.svc/UpdateSLTP?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Lots=" + amount.getText().toString() + "&TP=" + tp.getText().toString();
                    ProjectRepository.getInstance().modifyOrderSLTP(viewModel,url,this);
                } else {

                    url = Constants.MainURL + "webservice.svc/UpdateSLTP?AccId=" + Constants.accountID + "&OrderId=" + openOrders.getID() + "&Lots=" + amount.getText().toString();
                    ProjectRepository.getInstance().modifyOrderSLTP(viewModel,url,this);
                }

            }

        } else
            showSnackbar("Amount cannot be empty");

    }

    public void observeUpdateOrder(UpdateOderViewModel viewModel) {
        updateOrderObserver = new Observer<UpdateOderPojo>() {
            @Override
            public void onChanged(@Nullable UpdateOderPojo updateOrderPojo) {
                // Dismisses the progress dialog first, whatever the outcome.
                HideDialog();
                // A null payload ends handling silently; a null updateOrderPojo would throw here,
                // outside the try.
                if (updateOrderPojo.getD() != null) {
                    try {

                        // JSONTokener peeks at the payload to tell an array such as ["12"] from a
                        // bare value such as -201 or "12".
                        Object json = new JSONTokener(updateOrderPojo.getD()).nextValue();

                        if (json instanceof JSONArray) {

                            Type listType = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            response = new Gson().fromJson(updateOrderPojo.getD(), listType);

                            // A positive first element means success and closes the screen; zero
                            // or negative goes to errorCodes, with -201 opening the session dialog
                            // instead of a snackbar. An empty array throws
                            // IndexOutOfBoundsException, caught below.
                            if (Integer.parseInt(response.get(0)) > 0)
                                finish();
                            else {
                                String message = errorCodes(Integer.parseInt(response.get(0)));

                                if (Integer.parseInt(response.get(0)) == -201)
                                    showSessionDialog();
                                else
                                    showSnackbar(message);
                            }
                        } else {

                            // Gson re-serialises a string value with surrounding quotes, for
                            // example "-3" in quotes, which is why the quotes are stripped before
                            // parsing.
                            String jsonStr = new Gson().toJson(json);

                            // Strip surrounding quotes before parsing the result code
                            int reqCode = Integer.parseInt(jsonStr.replaceAll("^\"|\"$", ""));
                            // Here only negative codes are errors and zero counts as success,
                            // whereas in the array branch zero is treated as an error.
                            if (reqCode < 0) {
                                String message = errorCodes(reqCode);

                                if (reqCode == -201)
                                    showSessionDialog();
                                else
                                    showSnackbar(message);

                            } else {

                                finish();
                            }

                        }

                    } catch (JSONException | RuntimeException e) {
                        e.printStackTrace();
                        // Any parse or format failure in the reply shows a generic "Request
                        // failed" snackbar.
                        showSnackbar("Request failed");
                    }
                }
            }
        };
        // Registered once from onCreate with this activity as lifecycle owner.
        viewModel.getUpdateOder().observe(this,updateOrderObserver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts MainActivity's shared tick schedule only when its executor field is null, so an
        // existing executor is left running rather than started again.
        if (MainActivity.scheduleTaskExecutorLiveTick == null){
            MainActivity.startLiveTicks();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the tick observer from MainActivity's static view model, which outlives this
        // screen; LiveData would also drop a lifecycle-bound observer on destroy.
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

}
