/*
 * Closes one open position against an opposite-side position in the same symbol. The position to
 * close and the full open-position list come in the intent. They are filtered to candidates with
 * the same symbol name and the opposite buy/sell value, sorted by amount, and the smallest is
 * preselected. The amount field starts at the smaller of the two positions' amounts. Live ticks
 * from MainActivity's shared view model repaint ask and bid, coloured by direction. The
 * hedge-ticket row opens a dialog to choose another candidate. The close button sends both IDs and
 * the amount through ProjectRepository, and clObserver finishes the screen on success or shows an
 * error or the session dialog.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.app.Dialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.CloseByHedgeAdapter;
import com.evtavex.vertexfx.Model.CloseByHedgePojo;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.CloseByHedgeViewModel;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class CloseByHedgeActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutSwitch, layoutback, layoutSearch;
    TextView tvMToolText, bidValue, askValue, text_hedge_ticket_id;
    LinearLayout layout_close_by_hedge, hedge_ticket;
    CloseByHedgeViewModel closeOrderViewModel;
    NewTickPojo newTickPojo;

    RecyclerView.LayoutManager mLayoutManager;
    CloseByHedgeAdapter adapter;
    /**
     * Replaced on every tick payload with that tick's parsed symbols.
     */
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    Dialog dialog;
    public Observer liveTickObserver;
    SessionData session;
    LiveMarketModel.D liveTicks;
    /**
     * The side a candidate must have, the opposite of openOrders: "1" gives "-1", and any other
     * value gives "1".
     */
    String buySell;

    /**
     * The full list from the intent; OpenPositionlistNew keeps only the matching candidates and is
     * what the dialog and the close request use.
     */
    List<OpenPositionPojo.D> OpenPositionlist = new ArrayList<>();
    List<OpenPositionPojo.D> OpenPositionlistNew = new ArrayList<>();
    List<String> response = new ArrayList<>();

    EditText amount;

    /**
     * Built in initializeViews and handed to the adapter in showDialog; it dismisses the dialog
     * field that showDialog assigns.
     */
    CloseByHedgeAdapter.CloseByHedgeItemClickListener listener;
    OpenPositionPojo.D openOrders;
    Observer clObserver;
    OrderViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_by_hedge);
        initializeViews();
        // The tick observer is attached to the static view model on MainActivity rather than one
        // owned here, and onDestroy removes it explicitly.
        observeLiveTicks(MainActivity.liveMarketViewModel);
        observeCloseOrder(closeOrderViewModel);
    }

    public void initializeViews() {
        closeOrderViewModel = ViewModelProviders.of(this).get(CloseByHedgeViewModel.class);

        session = new SessionData(this);
        layoutSwitch = (LinearLayout) findViewById(R.id.layoutSwitch);
        layoutback = (LinearLayout) findViewById(R.id.layoutback);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
        tvMToolText = (TextView) findViewById(R.id.tvMToolText);
        bidValue = (TextView) findViewById(R.id.bidValue);
        askValue = (TextView) findViewById(R.id.askValue);
        amount = (EditText) findViewById(R.id.amount);
        layout_close_by_hedge = (LinearLayout) findViewById(R.id.layout_close_by_hedge);

        layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);

        layoutback.setOnClickListener(this);
        layout_close_by_hedge.setOnClickListener(this);

        // Both extras are read straight away and dereferenced, so the caller must supply them.
        openOrders = (OpenPositionPojo.D) getIntent().getSerializableExtra("openOrders");
        if (openOrders.getBuySell().equalsIgnoreCase("1")) {
            buySell = "-1";
        } else {
            buySell = "1";
        }
        OpenPositionlist = (ArrayList<OpenPositionPojo.D>) getIntent().getSerializableExtra("open_order_list");

        if (OpenPositionlist.size() > 0) {

            for (int i = 0; i < OpenPositionlist.size(); i++) {
                OpenPositionPojo.D openPositionList = OpenPositionlist.get(i);
                // Symbol names match ignoring case, and the side must equal buySell; for example,
                // closing a "1" position admits only "-1" positions in the same symbol.
                if (openOrders.getSymbolName().equalsIgnoreCase(openPositionList.getSymbolName())) {
                    if (openPositionList.getBuySell().equalsIgnoreCase(buySell)) {

                        OpenPositionlistNew.add(openPositionList);

                    }


                }

            }

        }
        // Logs the size of the unfiltered list.
        System.out.println("Size :" + OpenPositionlist.size());

        tvMToolText.setText(openOrders.getSymbolName());
        // Seeds ask and bid from the market list so the first tick has numbers to compare against.
        for (LiveMarketModel.D symbol : MarketFragment.LiveMarketListSymbols) {
            if (symbol.getiD().equalsIgnoreCase(openOrders.getSymbol())) {
                askValue.setText(symbol.getAsk());
                bidValue.setText(symbol.getBid());
            }
        }

        hedge_ticket = (LinearLayout) findViewById(R.id.hedge_ticket);
        text_hedge_ticket_id = (TextView) findViewById(R.id.text_hedge_ticket_id);
        hedge_ticket.setOnClickListener(this);

        if (OpenPositionlistNew.size() > 0) {

            // Sorted by amount, smallest first; the first entry is the default pick.
            Collections.sort(OpenPositionlistNew, new Comparator<OpenPositionPojo.D>() {
                @Override
                public int compare(OpenPositionPojo.D lhs, OpenPositionPojo.D rhs) {
                    // Amounts are strings parsed as doubles; a non-numeric amount makes
                    // parseDouble throw here.
                    return Double.compare(Double.parseDouble(lhs.getAmount()), Double.parseDouble(rhs.getAmount()));
                }
            });

            text_hedge_ticket_id.setText(OpenPositionlistNew.get(0).getID());
            OpenPositionlistNew.get(0).setSelect(true);
            // Fills the field with the smaller amount. Closing 2.0 against a 0.5 candidate gives
            // 0.5, closing 1.0 against 3.0 gives 1.0, and equal amounts give the open position's
            // amount.
            if (Double.parseDouble(openOrders.getAmount()) > Double.parseDouble(OpenPositionlistNew.get(0).getAmount())) {
                amount.setText(OpenPositionlistNew.get(0).getAmount());
            } else {
                amount.setText(openOrders.getAmount());

            }
        } else {
            // With no candidates the ticket shows "N/A"; the close and ticket clicks check the
            // list size first, so that text is never sent.
            text_hedge_ticket_id.setText("N/A");
            amount.setText(openOrders.getAmount());

        }

        System.out.println("Timer Started from close by Hedge");

        listener = new CloseByHedgeAdapter.CloseByHedgeItemClickListener() {
            @Override
            public void onClick(int position, OpenPositionPojo.D open_orders) {

                // Clears every flag before setting one, so only the tapped entry carries
                // select=true.
                for (int j = 0; j < OpenPositionlistNew.size(); j++) {
                    OpenPositionlistNew.get(j).setSelect(false);
                }
                OpenPositionlistNew.get(position).setSelect(true);

                text_hedge_ticket_id.setText(OpenPositionlistNew.get(position).getID());

                // Applies the same smaller-amount rule as the default pick, against the position
                // being closed.
                if (Double.parseDouble(openOrders.getAmount()) > Double.parseDouble(OpenPositionlistNew.get(position).getAmount())) {
                    amount.setText(OpenPositionlistNew.get(position).getAmount());

                } else {
                    amount.setText(openOrders.getAmount());


                }

                // The dialog field was set by showDialog, which is the only path that makes this
                // listener reachable.
                dialog.dismiss();


            }
        };





    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                onBackPressed();
                break;

            case R.id.layout_close_by_hedge:
                if (OpenPositionlistNew.size() > 0) {

                    // Only a blank amount is rejected here; the text is sent as typed.
                    if (amount.getText().toString().trim().length() > 0) {
                        ShowDialog("Closing by hedge..");
                        // Sends the closed position's ID, the hedge ID as currently shown, the
                        // account ID and the amount; the result arrives later through
                        // closeOrderViewModel to clObserver.
                        ProjectRepository.getInstance().CloseByEdge(closeOrderViewModel, openOrders.getID(), text_hedge_ticket_id.getText().toString(), Constants.accountID, amount.getText().toString(), this);
                    } else {
                        showSnackbar("Amount cannot be zero");
                    }
                } else {

                    showSnackbar("No Pairs found");
                }
                break;

            case R.id.hedge_ticket:
                if (OpenPositionlistNew.size() > 0) {
                    // A new Dialog and adapter are built on each tap.
                    showDialog(OpenPositionlistNew);
                } else {
                    showSnackbar("No Pairs found");

                }
                break;
        }

    }


    public void observeLiveTicks(LiveMarketViewModel viewModel) {

        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {

                System.out.println("Live Tick Response from close hedge starts: ");

                try {
                    // A D longer than five characters is treated as a JSON tick payload, and a
                    // shorter one as an error code in text. For example, "-1" takes the else
                    // branch.
                    if (livemarketPojo.getD().length() > 5) {
                        Gson gson = new Gson();
                        newTickPojo = gson.fromJson(livemarketPojo.getD(), NewTickPojo.class);
                        LiveNewTicks = newTickPojo.getSymbols();
                        Constants.updateDisplayList(LiveNewTicks);
                        for (int i = 0; i < LiveNewTicks.size(); i++) {

                            // Tick symbol IDs are numeric and are compared as strings with the
                            // position's symbol.
                            if (openOrders.getSymbol().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {

                                // Compares against the value shown now: with 1.1000 shown, a tick
                                // of 1.1005 turns it green, 1.0995 turns it red, and an equal
                                // value keeps the colour. The text is then replaced, so the next
                                // tick compares against this one.
                                if (LiveNewTicks.get(i).getA() > Double.parseDouble(askValue.getText().toString())) {
                                    askValue.setTextColor(getResources().getColor(R.color.green_text));
                                } else if (LiveNewTicks.get(i).getA() < Double.parseDouble(askValue.getText().toString())) {
                                    askValue.setTextColor(getResources().getColor(R.color.red_text));
                                }
                                if (LiveNewTicks.get(i).getB() > Double.parseDouble(bidValue.getText().toString())) {
                                    bidValue.setTextColor(getResources().getColor(R.color.green_text));
                                } else if (LiveNewTicks.get(i).getB() < Double.parseDouble(bidValue.getText().toString())) {
                                    bidValue.setTextColor(getResources().getColor(R.color.red_text));
                                }
                                askValue.setText(String.valueOf(LiveNewTicks.get(i).getA()));
                                bidValue.setText(String.valueOf(LiveNewTicks.get(i).getB()));
                            }
                        }

                    } else {
                        int errorCode = Integer.parseInt(livemarketPojo.getD());
                        String err = errorCodes(errorCode);
                        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        };
        viewModel.getLiveNewTicks().observe(this, liveTickObserver);
    }

    public void observeCloseOrder(CloseByHedgeViewModel viewModel) {
        clObserver = new Observer<CloseByHedgePojo>() {
            @Override
            public void onChanged(@Nullable CloseByHedgePojo closeByHedgePojo) {
                HideDialog();
                // A reply with a null D does nothing beyond hiding the dialog.
                if (closeByHedgePojo.getD() != null) {
                    try {
                        Object json = new JSONTokener(closeByHedgePojo.getD()).nextValue();

                        // Two reply shapes are handled: an array of strings whose first element is
                        // the status, or a single scalar.
                        if (json instanceof JSONArray) {

                            // It's an array
                            Type listType = new TypeToken<ArrayList<String>>() {
                            }.getType();

                            response = new Gson().fromJson(closeByHedgePojo.getD(), listType);

                            // In the array form only a first element above 0 finishes; 0 and below
                            // are errors, and -201 opens the session dialog instead of a snackbar.
                            if (Integer.parseInt(response.get(0)) > 0) {
                                finish();
                            } else {
                                String err = errorCodes(Integer.parseInt(response.get(0)));
                                if (Integer.parseInt(response.get(0)) == -201) {
                                    showSessionDialog();
                                } else {
                                    showSnackbar(err);
                                }
                            }

                        } else {
                            Gson gson = new Gson();
                            String intValue = gson.toJson(json);

                            // Strips surrounding quotes the same way ChangePasswordActivity does,
                            // so "\"-201\"" and -201 both parse to -201.
                            int serviceResponse = Integer.parseInt(intValue.replaceAll("^\"|\"$", ""));

                            // In the scalar form only negatives are errors; 0 finishes the screen,
                            // unlike the array form.
                            if (serviceResponse < 0) {
                                String err = errorCodes(serviceResponse);
                                if (serviceResponse == -201) {
                                    showSessionDialog();
                                } else {
                                    showSnackbar(err);
                                }
                            } else {
                                finish();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        };
        viewModel.getCloseOrder().observe(this, clObserver);
    }


    public void showDialog(final List<OpenPositionPojo.D> openPositionlist) {


        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.close_by_hedge_dialog);
        // Full width, with height wrapping the list.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView clOrdersList = (RecyclerView) dialog.findViewById(R.id.list);
        clOrdersList.setLayoutManager(new LinearLayoutManager(this));
        clOrdersList.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list instance the listener updates, so the select flags it
        // reads are the ones the listener sets.
        adapter = new CloseByHedgeAdapter(openPositionlist, this, listener);
        clOrdersList.setAdapter(adapter);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts MainActivity's shared tick schedule only when its executor field is null.
        if(MainActivity.scheduleTaskExecutorLiveTick == null){
            MainActivity.startLiveTicks();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches from the shared LiveData, which is not owned by this activity.
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

}
