/*
 * Lets the user change the lot size, stop-loss and take-profit of one open position received as
 * the "openOrders" intent extra. Setup seeds the ask and bid from MarketFragment's symbol list and
 * derives the SL/TP bounds and defaults once, guarded by the isSet flag. Live ticks from
 * MainActivity's shared view model then keep both prices and their up/down colours current. The
 * stepper buttons move each field by a power of ten and clamp it, and tapping the manage layout
 * builds a NewManageSLTP request URL that ProjectRepository sends. The reply arrives through
 * ManagePositionViewModel, and a positive result code closes the screen.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.ManagePositionPojo;
import com.evtavex.vertexfx.ViewModels.ManagePositionViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONTokener;

import static java.lang.Math.abs;
import static java.lang.Math.pow;

/**
 * Handles the back and manage taps through onClick; the stepper buttons and input fields get their
 * own anonymous listeners in initializeViews.
 */
public class ManagePositionActivity extends BaseActivity implements View.OnClickListener {

    SessionData session;
    LinearLayout layoutSwitch, layoutback, layoutSearch;
    TextView bidValue, askValue, tvMToolText;
    LinearLayout layout_manage;
    EditText edt_amount, edt_price, edt_sl, edt_tp;
    View decimal_picker_amount, decimal_picker_ai_price, decimal_picker_sl, decimal_picker_tp;
    Button amnt_incrmnt, price_incrmnt, sl_incrmnt, tp_incrmnt;
    Button amnt_dcrmnt, price_dcrmnt, sl_dcrmnt, tp_dcrmnt;
    OrderViewModel viewModel;
    public LiveMarketViewModel liveMarketViewModel;
    public ManagePositionViewModel manageViewModel;
    String symbol;
    LiveMarketModel.D liveTicks;
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    NewTickPojo newTickPojo;
    OpenPositionPojo.D openOrders;
    /**
     * Pip location of the position's symbol, used as a base-ten exponent, so -4 gives steps of
     * 0.0001 in the SL and TP pickers.
     */
    Double pip = 0.0;
    /**
     * Becomes 1 once setValues has run, so later live ticks do not recompute the bounds and
     * overwrite the amount field.
     */
    int isSet = 0;
    /**
     * Number of decimals SL and TP are rounded to: the pip location without its minus sign.
     */
    int pipRoundOff;
    /**
     * Bounds for the amount picker; setValues sets the minimum to the position's current amount
     * and the maximum to 10000.
     */
    Double amountMin=0.0, amountMax=0.0;
    List<String> response = new ArrayList<>();
    String url;

    /**
     * Filled in by setValues; the defaults are what an empty SL or TP field receives when tapped
     * or stepped.
     */
    Double sl_min, sl_max, sl_default, tp_min, tp_max, tp_default,ai_min, ai_max, ai_default;

    /**
     * Kept in a field so onDestroy can remove this exact observer from the shared view model.
     */
    public Observer liveTickObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_position);
        // Views and the view model must exist before the observers below attach, and
        // initializeViews also writes the starting ask and bid text that each tick is compared
        // against.
        initializeViews();
        // Observes MainActivity's static view model rather than one owned by this screen.
        observeLiveTicks(MainActivity.liveMarketViewModel);
        observeManagePosition(manageViewModel);
    }

    public void initializeViews() {
        // Created here so that both observeManagePosition in onCreate and managePosition work with
        // the same instance.
        manageViewModel = ViewModelProviders.of(this).get(ManagePositionViewModel.class);
        session = new SessionData(this);
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutback = findViewById(R.id.layoutback);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvMToolText = findViewById(R.id.tvMToolText);
        bidValue = findViewById(R.id.bidValue);
        askValue = findViewById(R.id.askValue);

        decimal_picker_amount = findViewById(R.id.decimal_picker_amount);
        edt_amount = decimal_picker_amount.findViewById(R.id.number_counter);
        amnt_incrmnt = decimal_picker_amount.findViewById(R.id.add_btn);
        amnt_dcrmnt = decimal_picker_amount.findViewById(R.id.subtract_btn);

        decimal_picker_sl = findViewById(R.id.decimal_picker_sl);
        edt_sl = decimal_picker_sl.findViewById(R.id.number_counter);
        sl_incrmnt = decimal_picker_sl.findViewById(R.id.add_btn);
        sl_dcrmnt = decimal_picker_sl.findViewById(R.id.subtract_btn);

        decimal_picker_tp = findViewById(R.id.decimal_picker_tp);
        edt_tp = decimal_picker_tp.findViewById(R.id.number_counter);
        tp_incrmnt = decimal_picker_tp.findViewById(R.id.add_btn);
        tp_dcrmnt = decimal_picker_tp.findViewById(R.id.subtract_btn);

        layout_manage = findViewById(R.id.layout_manage);

        layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        layoutback.setOnClickListener(this);
        layout_manage.setOnClickListener(this);

        // The position must be present, since its symbol and name are read straight away.
        openOrders = (OpenPositionPojo.D) getIntent().getSerializableExtra("openOrders");
        Log.d("Value","open order object" +new Gson().toJson(openOrders));
        symbol = openOrders.getSymbol();
        tvMToolText.setText(openOrders.getSymbolName());
        // Must run after the position is read and edt_amount is bound, because it matches the
        // symbol list against the position and may call setValues, which writes the amount field.
        setValueForASKandBID();

        amnt_incrmnt.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 Log.d("SRJJ","Clicked");
                                                 // A precision of -1.0 steps the amount by 0.1 with
                                                 // one decimal, clamped to amountMin..amountMax; for
                                                 // example 1.0 becomes 1.1.
                                                 IncrementFunc(edt_amount, -1.0, amountMin, amountMax, amountMin);
                                             }
                                         }
        );

        amnt_dcrmnt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DecrementFunc(edt_amount, -1.0, amountMin, amountMax, amountMin);
                                            }
                                        }
        );

        edt_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is filled with the minimum amount; only a field that already
                // holds text gets focus and the keyboard.
                if (edt_amount.getText().toString().isEmpty()){
                    if (amountMin != null) {
                        edt_amount.setText(String.valueOf(amountMin));
                    } else {
                        edt_amount.setText("");
                    }
                }else{
                    edt_amount.requestFocus();
                    edt_amount.setFocusableInTouchMode(true);
                    showKeyboard(edt_amount);
                }
            }
        });

        sl_incrmnt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Steps by 10 to the power of pip, e.g. 0.0001 for a
                                                // pip of -4, clamping to 0..10000000; an empty field
                                                // starts from sl_default instead.
                                                IncrementFunc(edt_sl, pip, 0.0,10000000.0, sl_default);
                                            }
                                        }
        );
        sl_dcrmnt.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               DecrementFunc(edt_sl, pip, 0.0, 10000000.0, sl_default);
                                           }
                                       }
        );

        edt_sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets the default stop-loss once one has been derived; otherwise
                // the field is focused for typing.
                if (edt_sl.getText().toString().isEmpty() && sl_default != null){
                    edt_sl.setText(sl_default+"");
                }else{
                    edt_sl.requestFocus();
                    edt_sl.setFocusableInTouchMode(true);
                    showKeyboard(edt_sl);
                }
            }
        });

        tp_incrmnt.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Same stepping as the stop-loss picker, with
                                               // tp_default as the starting value for an empty
                                               // field.
                                               IncrementFunc(edt_tp, pip, 0.0, 10000000.0, tp_default);
                                           }
                                       }
        );
        tp_dcrmnt.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              DecrementFunc(edt_tp, pip, 0.0, 10000000.0, tp_default);
                                          }
                                      }
        );

        edt_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the stop-loss field, using tp_default.
                if (edt_tp.getText().toString().isEmpty() && tp_default != null){
                    edt_tp.setText(tp_default+"");
                }else{
                    edt_tp.requestFocus();
                    edt_tp.setFocusableInTouchMode(true);
                    showKeyboard(edt_tp);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back layout and the manage layout are registered with this listener; any other
        // id falls through.
        switch (id){
            case R.id.layoutback:
                onBackPressed();
                break;
            case R.id.layout_manage:
                managePosition();
                break;
        }

    }

    // Derives the SL/TP bounds and defaults from the symbol's limit and stop offsets
    public void setValues(double ask, double bid){
        // The pip location drives both the offset scaling below and the step size of the SL and TP
        // pickers.
        pip = Double.parseDouble(openOrders.getPipLocation());
        Double limitOffset = null, stopOffset = null;
        // Offsets and amount bounds are only set when a list entry's id matches the position's
        // symbol, and the SL and TP arithmetic below unboxes those offsets, so it depends on that
        // match.
        for (int i=0; i<MarketFragment.LiveMarketListSymbols.size(); i++){
            if(openOrders.getSymbol().equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(i).getiD())){
                 // Offsets in the list are in pips, so each is scaled by 10^pip: a stop offset of
                 // 20 with pip -4 becomes 0.002.
                 limitOffset = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getLimitOffset()) * pow(10.0, pip);
                 stopOffset = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getStopOffset()) * pow(10.0, pip);
                Log.d("Limit","Limit offset" +limitOffset);
                Log.d("Limit","Stop offset" +stopOffset);

                // The amount picker cannot go below the amount the position already holds.
                amountMin = Double.parseDouble(openOrders.getAmount());
                amountMax = 10000d;
                Log.d("Limit","amountMin" +amountMin);
            }
        }

        // Strips the sign so that both -4 and 4 round to four decimals.
        if(openOrders.getPipLocation().contains("-")){
            pipRoundOff = Integer.parseInt(openOrders.getPipLocation().replace("-",""));
        }else{
            pipRoundOff = Integer.parseInt(openOrders.getPipLocation());
        }

        double sl = 0.0, tp = 0.0;
        // Buy-sell codes "1" and "2" are priced from the bid: with bid 1.1000, stop offset 0.002
        // and limit offset 0.003, SL is 1.098 and TP is 1.103. SL may then range from 0.1 up to
        // that value and TP from that value up to 10000, with each default at the bound nearest
        // the bid.
        if(openOrders.getBuySell().equalsIgnoreCase("1") ||
         openOrders.getBuySell().equalsIgnoreCase("2")){
            sl = Double.parseDouble(Constants.roundOfValue(String.valueOf(bid-stopOffset),pipRoundOff));
            tp = Double.parseDouble(Constants.roundOfValue(String.valueOf(bid+limitOffset),pipRoundOff));
            sl_min = 0.1;
            sl_max = sl;
            tp_min = tp;
            tp_max = 10000d;
            sl_default = sl_max;
            tp_default = tp_min;
            Log.d("Limit","SL"+sl);
            Log.d("Limit","TP"+tp);
        }else{
            // The other side works from the ask. SL adds the stop offset and TP subtracts the
            // limit offset, so SL's lower bound and TP's upper bound are both taken from the ask.
            sl = Double.parseDouble(Constants.roundOfValue(String.valueOf(ask+stopOffset),pipRoundOff));
            tp = Double.parseDouble(Constants.roundOfValue(String.valueOf(ask-limitOffset),pipRoundOff));
            sl_min = sl;
            sl_max = 10000d;
            tp_min = 0.1;
            tp_max = tp;
            sl_default = sl_min;
            tp_default = tp_max;
            Log.d("Limit","Ask" +ask);
            Log.d("Limit","Bid" +bid);
            Log.d("Limit","SL"+sl);
            Log.d("Limit","TP"+tp);
        }

        if (amountMin != null) {
            // Shows the position's current amount as the starting lot size.
            edt_amount.setText(String.valueOf(amountMin));
        }
        // Marks the bounds as derived so the tick observer does not call this method again.
        isSet = 1;
    }

    public void managePosition() {
        // Checks run in order, amount first and then at least one of SL and TP, and only the first
        // failing check shows its message.
        if (edt_amount.getText().toString().length() > 0) {
            if (edt_tp.getText().toString().length() > 0 || edt_sl.getText().toString().length() > 0) {
                if (edt_sl.getText().toString().length() > 0) {
                    // With SL present, TP is appended only when typed, giving for example
                    // ...&Lots=1.1&TP=1.103&SL=1.098 or ...&Lots=1.1&SL=1.098.
                    url = Constants.MainURL + "webservice.svc/NewManageSLTP?AccId=" + Constants.accountID +
                            "&OrderId=" + openOrders.getID() +
                            "&Lots=" + edt_amount.getText().toString() +
                            (edt_tp.getText().toString().length() > 0 ? "&TP=" + edt_tp.getText().toString() : "") +
                            "&SL=" + edt_sl.getText().toString();
                    ProjectRepository.getInstance().managePosition(manageViewModel, url, ManagePositionActivity.this);
                } else {
                    // Reached only when SL is empty, so the conditional SL part adds nothing and
                    // the URL ends with the TP alone.
                    url = Constants.MainURL + "webservice.svc/NewManageSLTP?AccId=" + Constants.accountID +
                            "&OrderId=" + openOrders.getID() +
                            "&Lots=" + edt_amount.getText().toString() +
                            (edt_sl.getText().toString().length() > 0 ? "&SL=" + edt_sl.getText().toString() : "") +
                            "&TP=" + edt_tp.getText().toString();
                    ProjectRepository.getInstance().managePosition(manageViewModel, url, ManagePositionActivity.this);
                }
            } else {
                showSnackbar("SL/TP cannot be empty");
            }
        } else {
            showSnackbar("Amount cannot be empty");
        }
    }

    public void observeLiveTicks(LiveMarketViewModel viewModel) {
        // Each tick payload either carries JSON for many symbols or, when five characters or
        // fewer, a numeric error code that is shown as a toast.
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                System.out.println("Live Tick Response from manage position starts: ");
                try {
                    // Any parse error, including a null payload or ask/bid text on screen that is
                    // not a number, is caught below and the tick is skipped.
                    if (livemarketPojo.getD().length() > 5) {
                        newTickPojo = new Gson().fromJson(livemarketPojo.getD(), NewTickPojo.class);
                        LiveNewTicks = newTickPojo.getSymbols();
                        // Passes the parsed symbols to Constants before filtering for this
                        // position's symbol.
                        Constants.updateDisplayList(LiveNewTicks);
                        for (int i = 0; i < LiveNewTicks.size(); i++) {
                            if (openOrders.getSymbol().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {
                                // Compares with the price still on screen: a higher new ask turns
                                // green, a lower one turns red, and an equal one keeps its colour;
                                // the bid below works the same way.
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
                                // Only true when setValueForASKandBID found no matching symbol
                                // during setup, because a match there already set isSet to 1.
                                if(isSet == 0) {
                                    setValues(LiveNewTicks.get(i).getA(), LiveNewTicks.get(i).getB());
                                }
                            }
                        }
                    } else {
                        String errorCodes = errorCodes(Integer.parseInt(livemarketPojo.getD()));
                        Toast.makeText(getApplicationContext(), errorCodes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Bound to this activity's lifecycle, so ticks are delivered only while it is active.
        viewModel.getLiveNewTicks().observe(this, liveTickObserver);
    }

    public void observeManagePosition(ManagePositionViewModel viewModel) {
        viewModel.getManagePosition().observe(this, new Observer<ManagePositionPojo>() {
            @Override
            public void onChanged(@Nullable ManagePositionPojo managePositionPojo) {
                // HideDialog runs for every reply, before any parsing, so it also runs when the
                // reply cannot be read.
                HideDialog();
                try {
                    String jsonString = new Gson().toJson(managePositionPojo);
                    System.out.println("Response :" + jsonString);
                    // The result code arrives either as a JSON array of strings or as a single value
                    Object json = new JSONTokener(managePositionPojo.getD()).nextValue();
                    if (json instanceof JSONArray) {
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        // An array reply such as ["12"] is read as a list of strings, and only its
                        // first element is used.
                        response = new Gson().fromJson(managePositionPojo.getD(), listType);
                        System.out.println("Response :" + response.get(0));
                        System.out.println("Response is array");
                        // A positive code means the change was accepted and the screen closes.
                        // Zero or a negative code is shown as an error message, and so is a reply
                        // that cannot be read.
                        if (Integer.parseInt(response.get(0)) > 0) {
                            finish();
                        } else {
                            String errorCodes = errorCodes(Integer.parseInt(response.get(0)));
                            showSnackbar(errorCodes);
                        }
                    } else {
                        System.out.println("Response :" + new Gson().toJson(json));
                        // A single value is serialised back to JSON and stripped of surrounding
                        // quotes, so both the number 12 and the string "12" give 12; a value that
                        // is not numeric throws and reaches the catch.
                        int responseCode = Integer.parseInt(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                        System.out.println("Response :" + responseCode);
                        if (responseCode > 0) {
                            finish();
                        } else {
                            String errorCodes = errorCodes(responseCode);
                            showSnackbar(errorCodes);
                        }
                    }
                } catch (Exception e) {
                    showSnackbar("Request failed");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clamps to the maximum first and then to the minimum, so the minimum wins if the bounds
     * cross. The value is then rounded to decimalPlace digits, so 1.23456 with 4 gives 1.2346, and
     * 2.0000 is shown as 2. Text that does not parse leaves the field unchanged.
     */
    private void setValueToText(EditText editText, String text, int decimalPlace, Double min_value, Double max_value) {
        try {
            double value = Double.parseDouble(text);
            if (value > max_value) {
                value = max_value;
            }
            if (value < min_value) {
                value = min_value;
            }
            // Formatted with a dot in every locale, so that Double.parseDouble reads it back;
            // removeTrailingZeroes splits on the same dot.
            String format = "%." + decimalPlace + "f";
            String val = removeTrailingZeroes(String.format(Locale.US, format, value));
            editText.setText("" + val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the fraction only when it is all zeros: "2.000" becomes "2", but "1.50" stays as it
     * is. Text with no separator, or with more than one, is returned unchanged.
     */
    private String removeTrailingZeroes(String val) {
        String value = val;
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        if (formatter instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) formatter;
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            char decimalSeparator = symbols.getDecimalSeparator();
            // String.split takes a regular expression, so the dot, which is the separator under
            // Locale.US, is escaped to match literally.
            String decimalString = decimalSeparator == '.' ? "\\" + decimalSeparator : decimalSeparator + "";
            String[] parts = value.split(decimalString);
            if (parts.length == 2 && parts[1].replace("0", "").isEmpty()) {
                value = parts[0];
            }
        }
        return value;
    }

    /**
     * precision is an exponent: the step is 10^precision and abs(precision) sets the decimals
     * shown, so -4 gives a step of 0.0001 and four decimals. An empty field is set to
     * default_value instead of being stepped; a null default becomes the text "null", which fails
     * to parse, so the field stays empty.
     */
    public void IncrementFunc(EditText editText, Double precision, Double min_value, Double max_value, Double default_value) {
        int decimal = (int) abs(precision);
        double step = pow(10.0, precision);
        if (editText.getText().toString().isEmpty()) {
            setValueToText(editText, String.valueOf(default_value), decimal, min_value, max_value);
        } else {
            double value = Double.parseDouble(editText.getText().toString()) + step;
            setValueToText(editText, String.valueOf(value), decimal, min_value, max_value);
        }
    }

    /**
     * Mirror of IncrementFunc that subtracts the step; the result is still clamped, so with the
     * amount bounds it cannot fall below amountMin.
     */
    public void DecrementFunc(EditText editText, Double precision, Double min_value,Double max_value, Double default_value) {
        int decimal = (int) abs(precision);
        double step = pow(10.0, precision);
        if (editText.getText().toString().isEmpty()) {
            setValueToText(editText, String.valueOf(default_value), decimal, min_value, max_value);
        } else {
            double value = Double.parseDouble(editText.getText().toString()) - step;
            setValueToText(editText, String.valueOf(value), decimal, min_value, max_value);

        }
    }

    /**
     * Uses the cached market list so that prices and SL/TP bounds are ready before the first live
     * tick arrives; each matching entry also runs setValues.
     */
    public void setValueForASKandBID(){
        for(int i=0; i< MarketFragment.LiveMarketListSymbols.size(); i++){
            if(MarketFragment.LiveMarketListSymbols.get(i).getiD().equalsIgnoreCase(openOrders.getSymbol())){
                askValue.setText(MarketFragment.LiveMarketListSymbols.get(i).getAsk());
                bidValue.setText(MarketFragment.LiveMarketListSymbols.get(i).getBid());
                setValues(Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getAsk()), Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getBid()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Timer Started from close by Manage Position");
        // Starts the shared live tick schedule only when MainActivity has no executor, so
        // returning to this screen does not start a second one.
        if (MainActivity.scheduleTaskExecutorLiveTick == null) {
            MainActivity.startLiveTicks();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("Timer Stopped from Manage Position");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model is a static field of MainActivity and can outlive this screen, so the
        // observer is removed explicitly.
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

    public void showKeyboard(EditText etOne) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case no keyboard is shown.
        if (imm != null) {
            imm.showSoftInput(etOne, InputMethodManager.SHOW_FORCED);
        }
    }

}
