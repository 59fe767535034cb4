/*
 * Shows a trade ticket for one symbol passed in the intent as a serialized LiveMarketModel.D. It
 * has live bid and ask prices, a market tab with buy and sell buttons, and an entry tab for
 * buy/sell limit and stop orders with price, stop-loss and take-profit pickers. initializeViews
 * wires the views and a JavaScript bridge to a charting page loaded from the app's assets. The
 * order of calls in onCreate matters, because initializeViews creates the view models that the
 * three observers then attach to. Orders go through ProjectRepository into OrderViewModel, whose
 * reply closes the screen on success. Chart replies land in ChartScrollDataViewModel and are
 * pushed into the page, while live ticks from MainActivity recolour the prices and feed the
 * chart's current bar.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.hariofspades.incdeclibrary.IncDecCircular;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.BarPojo;
import com.evtavex.vertexfx.Model.ChartScrollDataPojo;
import com.evtavex.vertexfx.Model.ChartSearchSymbol;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OrderPojo;
import com.evtavex.vertexfx.Model.SymbolInf;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.ChartScrollDataViewModel;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * One switch in onClick serves the back button, the tabs and the order buttons registered in
 * initializeViews. The pickers and bridge handlers use their own anonymous listeners instead.
 */
public class TradeActivity extends BaseActivity implements View.OnClickListener {

    TextView tvMToolText,trade_symbol,bidValue,askValue,text_buy_limit,text_sell_limit,text_buy_stop,text_sell_stop;
    LinearLayout layoutSwitch, layoutback,layoutSearch;
    /**
     * Symbol snapshot read once from the intent. Its name, ID, pip location, offsets and deal
     * sizes drive the whole screen and are not reassigned here. Live prices go only to the bid and
     * ask text views.
     */
    LiveMarketModel.D liveTicks;
    LinearLayout layout_market_tab,layout_entry_tab,layout_buy_limit_parent,layout_buy_limit,layout_sell_limit,layout_buy_stop,layout_sell_stop,
            layout_place_order,layout_buy,layout_sell;
    TextView text_market_tab,text_entry_tab;
    ImageView image_market_tab,image_entry_tab,image_buy_limit,image_sell_limit,image_buy_stop,image_sell_stop;
    NewTickPojo newTickPojo;
    /**
     * Latest tick list, replaced wholesale on each live update.
     */
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    OrderViewModel viewModel;
    SessionData session;
    String symbol;
    /**
     * symbolID is parsed from the snapshot's ID and sent with every order. volume is taken from
     * the last chart entry received.
     */
    int symbolID,volume;
    View decimal_picker_ai_price,decimal_picker_sl,decimal_picker_tp,decimal_picker_amount;
    Button price_incrmnt,price_dcrmnt,sl_incrmnt,sl_dcrmnt,tp_incrmnt,tp_dcrmnt,amnt_incrmnt,amnt_dcrmnt;
    EditText edt_amount,edt_price,edt_sl,edt_tp;
    /**
     * Power of ten sent to the chart as its pricescale. The set_pricescale handler rebuilds it for
     * whatever symbol the page asks about.
     */
    String priceScale;
    WVJBWebView webview;
    /**
     * pip first holds this symbol's pip location turned into a digit count. The set_pricescale
     * handler then overwrites it for each symbol it is asked about.
     */
    int pip, pipVal;
    List<String> orderResponse = new ArrayList<>();
    LinearLayout layoutBuySell,layout_at,layout_sl,layout_tp;
    /**
     * Bounds and defaults for the at-price, stop-loss and take-profit pickers. Only the four
     * order-type tab methods set them, so the defaults stay 0.0 until the entry tab has been
     * opened.
     */
    double ai_min, ai_max, sl_min, sl_max, tp_min, tp_max,ai_default,sl_default,tp_default;
    String url;
    /**
     * Order type sent as LimitType to NewLimitOrder: 1 buy limit, -1 sell limit, 2 buy stop, -2
     * sell stop. It starts at 1, matching showEntryTab opening on buy limit.
     */
    int LimitType = 1;
    ChartScrollDataViewModel viewModelChart;
    List<ChartScrollDataPojo.D> ChartScrollDatalist = new ArrayList<>();
    List<BarPojo> barlist;
    /**
     * Time of the newest bar from the last chart reply. It stays 0 until a reply with data
     * arrives, and the live tick observer sends no bar to the chart while it is 0.
     */
    long barTime;
    boolean isShow;
    double open,close;
    private String charting_url;
    /**
     * Rebuilt from scratch on each search request from the page.
     */
    List<ChartSearchSymbol> search_symbol_result;
    IncDecCircular amount;
    View view;
    CardView card_market;
    /**
     * Kept in a field so that onDestroy can detach it from the live tick data held by
     * MainActivity.
     */
    public Observer liveTickObserver;
    public Observer chartObserver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        // Must run before the observe calls below. It creates viewModel and viewModelChart, which
        // are null until then, and reads the symbol snapshot that everything else uses.
        initializeViews();
        // Live ticks come from a static view model on MainActivity, not from one scoped to this
        // activity.
        observeLiveTicks(MainActivity.liveMarketViewModel);
        observeOrder(viewModel);
        observeChart(viewModelChart);
    }

    public void initializeViews() {
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutback = findViewById(R.id.layoutback);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvMToolText = findViewById(R.id.tvMToolText);
        tvMToolText.setText("TRADE");
        // The shared toolbar shows only the back button on this screen.
        layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        layoutback.setOnClickListener(this);
        // Both view models are scoped to this activity. The repository writes into these same
        // instances, and the observers attached in onCreate read from them.
        viewModelChart = ViewModelProviders.of(this).get(ChartScrollDataViewModel.class);
        viewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        session = new SessionData(TradeActivity.this);
        layout_market_tab = findViewById(R.id.layout_market_tab);
        layout_entry_tab = findViewById(R.id.layout_entry_tab);
        layout_buy_limit_parent = findViewById(R.id.layout_buy_limit_parent);
        layout_buy_limit = findViewById(R.id.layout_buy_limit);
        layout_sell_limit = findViewById(R.id.layout_sell_limit);
        layout_buy_stop = findViewById(R.id.layout_buy_stop);
        layout_sell_stop = findViewById(R.id.layout_sell_stop);
        layoutBuySell = findViewById(R.id.layoutBuySell);
        layout_place_order = findViewById(R.id.layout_place_order);
        layout_buy = findViewById(R.id.layout_buy);
        layout_sell = findViewById(R.id.layout_sell);
        card_market = findViewById(R.id.card_market);
        text_market_tab = findViewById(R.id.text_market_tab);
        text_entry_tab = findViewById(R.id.text_entry_tab);
        text_buy_limit = findViewById(R.id.text_buy_limit);
        text_sell_limit = findViewById(R.id.text_sell_limit);
        text_buy_stop = findViewById(R.id.text_buy_stop);
        text_sell_stop = findViewById(R.id.text_sell_stop);
        trade_symbol = findViewById(R.id.trade_symbol);
        bidValue = findViewById(R.id.bidValue);
        askValue = findViewById(R.id.askValue);
        layout_at = findViewById(R.id.layout_at);
        layout_sl = findViewById(R.id.layout_sl);
        layout_tp = findViewById(R.id.layout_tp);
        decimal_picker_amount = findViewById(R.id.decimal_picker_amount);
        edt_amount = decimal_picker_amount.findViewById(R.id.number_counter);
        amnt_incrmnt = decimal_picker_amount.findViewById(R.id.add_btn);
        amnt_dcrmnt = decimal_picker_amount.findViewById(R.id.subtract_btn);
        decimal_picker_ai_price = findViewById(R.id.decimal_picker_ai_price);
        edt_price = decimal_picker_ai_price.findViewById(R.id.number_counter);
        price_incrmnt = decimal_picker_ai_price.findViewById(R.id.add_btn);
        price_dcrmnt = decimal_picker_ai_price.findViewById(R.id.subtract_btn);
        decimal_picker_sl = findViewById(R.id.decimal_picker_sl);
        edt_sl = decimal_picker_sl.findViewById(R.id.number_counter);
        sl_incrmnt = decimal_picker_sl.findViewById(R.id.add_btn);
        sl_dcrmnt = decimal_picker_sl.findViewById(R.id.subtract_btn);
        decimal_picker_tp = findViewById(R.id.decimal_picker_tp);
        edt_tp = decimal_picker_tp.findViewById(R.id.number_counter);
        tp_incrmnt = decimal_picker_tp.findViewById(R.id.add_btn);
        tp_dcrmnt = decimal_picker_tp.findViewById(R.id.subtract_btn);
        decimal_picker_ai_price.setEnabled(false);
        image_market_tab = findViewById(R.id.image_market_tab);
        image_entry_tab = findViewById(R.id.image_entry_tab);
        image_buy_limit = findViewById(R.id.image_buy_limit);
        image_sell_limit = findViewById(R.id.image_sell_limit);
        image_buy_stop = findViewById(R.id.image_buy_stop);
        image_sell_stop = findViewById(R.id.image_sell_stop);
        webview = findViewById(R.id.webview);
        WebSettings websettings = webview.getSettings();
        // The chart page and the bridge both need JavaScript.
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowFileAccessFromFileURLs(true);
        websettings.setAllowUniversalAccessFromFileURLs(true);
        // A fixed 100 percent text zoom keeps the page's text size independent of the system font
        // scale.
        websettings.setTextZoom(100);
        layout_market_tab.setOnClickListener(this);
        layout_entry_tab.setOnClickListener(this);
        layout_buy_limit.setOnClickListener(this);
        layout_sell_limit.setOnClickListener(this);
        layout_buy_stop.setOnClickListener(this);
        layout_sell_stop.setOnClickListener(this);
        layout_buy.setOnClickListener(this);
        layout_sell.setOnClickListener(this);
        layout_place_order.setOnClickListener(this);
        // Callers must put a LiveMarketModel.D under "live". Every value below is read from it.
        liveTicks = (LiveMarketModel.D) getIntent().getSerializableExtra("live");

        Log.d("rowan", "limit offset" + new Gson().toJson(liveTicks));
        trade_symbol.setText(liveTicks.getName());
        askValue.setText(liveTicks.getAsk());
        bidValue.setText(liveTicks.getBid());
        // The symbol ID must be an integer string, or parseInt throws here.
        symbolID = Integer.parseInt(liveTicks.getiD());
        symbol = liveTicks.getName();
        // The screen opens on the market tab. Pending-order bounds are computed only once the
        // entry tab is chosen.
        showMarketTab();
        edt_amount.setText(liveTicks.getMinAmountPerDeal());
        amnt_incrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount steps by 10^-1 = 0.1, is shown with one decimal, and is clamped to
                // the symbol's min and max deal sizes. An empty field is reset to the minimum
                // instead. For example, "1" becomes "1.1", and with a max of 100 the value "100"
                // stays "100".
                IncrementFunc(edt_amount, -1, Double.parseDouble(liveTicks.getMinAmountPerDeal()), Double.parseDouble(liveTicks.getMaxAmountPerDeal()), Double.parseDouble(liveTicks.getMinAmountPerDeal()));
            }
        });
        amnt_dcrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecrementFunc(edt_amount, -1, Double.parseDouble(liveTicks.getMinAmountPerDeal()), Double.parseDouble(liveTicks.getMaxAmountPerDeal()), Double.parseDouble(liveTicks.getMinAmountPerDeal()));
            }
        });
        edt_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an empty field fills in the default instead of opening the keyboard. A
                // second tap then focuses the field and shows the keyboard.
                if(edt_amount.getText().toString().isEmpty()){
                    edt_amount.setText(liveTicks.getMinAmountPerDeal());
                }else {
                    edt_amount.requestFocus();
                    edt_amount.setFocusableInTouchMode(true);
                    showKeyboard(edt_amount);
                }

            }
        });
        price_incrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price steps by one pip. With pip location -4 the step is 10^-4 = 0.0001 and
                // four decimals are kept, so 1.0995 becomes 1.0996. Bounds are 0 to 10000000, and
                // an empty field takes ai_default.
                IncrementFunc(edt_price, Double.parseDouble(liveTicks.getPipLocation()), 0, 10000000, ai_default);
            }
        });
        price_dcrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecrementFunc(edt_price, Double.parseDouble(liveTicks.getPipLocation()), 0, 10000000, ai_default);
            }
        });
        edt_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_price.getText().toString().isEmpty()){
                    // Fills the field with ai_default as Java prints the double, without the
                    // rounding that setValueToText applies for the picker buttons.
                    edt_price.setText(ai_default+"");
                }else {
                    edt_price.requestFocus();
                    edt_price.setFocusableInTouchMode(true);
                    showKeyboard(edt_price);
                }

            }
        });
        // The stop-loss and take-profit pickers below use the same one-pip step and fixed bounds
        // as the price picker; they differ only in their defaults.
        sl_incrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncrementFunc(edt_sl, Double.parseDouble(liveTicks.getPipLocation()), 0, 10000000, sl_default);
            }
        });
        sl_dcrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecrementFunc(edt_sl, Double.parseDouble(liveTicks.getPipLocation()), 0, 10000000, sl_default);
            }
        });
        edt_sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_sl.getText().toString().isEmpty()){
                    edt_sl.setText(sl_default+"");
                }else {
                    edt_sl.requestFocus();
                    edt_sl.setFocusableInTouchMode(true);
                    showKeyboard(edt_sl);
                }

            }
        });
        tp_incrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncrementFunc(edt_tp, Double.parseDouble(liveTicks.getPipLocation()), 0, 10000000, tp_default);
            }
        });
        tp_dcrmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecrementFunc(edt_tp, Double.parseDouble(liveTicks.getPipLocation()), 0, 10000000, tp_default);
            }
        });
        edt_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edt_tp.getText().toString().isEmpty()){
                    edt_tp.setText(tp_default+"");
                }else {
                    edt_tp.requestFocus();
                    edt_tp.setFocusableInTouchMode(true);
                    showKeyboard(edt_tp);
                }

            }
        });

        // The pip location becomes a digit count, with its sign dropped. For example, -4 gives 4
        // then 5, and 4 also gives 5.
        pip = Integer.parseInt(liveTicks.getPipLocation());
        Log.d("chart", "PIP before: " + pip);
        if (pip < 0) {
            pip = Math.abs(pip);
            ++pip;
        } else {
            pip = Integer.parseInt(liveTicks.getPipLocation());
            ++pip;
        }
        Log.d("chart", "PIP : " + pip);


        // Price scale is a 1 followed by (pip - 1) zeros, e.g. pip 5 -> "10000"
        String outfmt = String.format("%0" + pip + "d", 1);
        // Zero-padding 1 to pip digits and reversing moves the 1 to the front. For example, pip 3
        // gives "001" and then "100".
        StringBuffer buffer = new StringBuffer(outfmt);
        priceScale = String.valueOf(buffer.reverse());

        // The asset page is opened with the symbol, style 2 and the price scale in its query
        // string, each URL-encoded.
        charting_url = "file:///android_asset/charting_library/index_trade.html";
        StringBuffer str = new StringBuffer(charting_url);
        try {
            str.append("?symbol=" + URLEncoder.encode(symbol, "UTF-8"));
            str.append("&style=" + URLEncoder.encode("2", "UTF-8"));
            str.append("&pricescale=" + URLEncoder.encode(priceScale, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The bridge client is installed before loadUrl, so it handles the page's loading from the
        // first request.
        webview.setWebViewClient(new CustomWebViewClient(webview));
        Log.d("chart", "url" + str.toString());
        webview.loadUrl(str.toString());
        // The page asks for the price scale of a symbol by name. The scale goes back through the
        // page's get_pricescale handler, while callback only carries a fixed acknowledgement. This
        // handler overwrites the pip and priceScale fields.
        webview.registerHandler("set_pricescale", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.callback("Android invoked from JS");
                Log.d("chart", "Symbol Name" + data);
                // Symbol names are compared ignoring case, and the last matching entry wins. If
                // nothing matches, the pip location of this screen's symbol is used.
                pip = Integer.parseInt(liveTicks.getPipLocation());
                for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                    if (data.toString().equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getName())) {
                        pip = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                    }

                }
                Log.d("chart", "PIP before: " + pip);
                // Uses the same digit-count rule as at start-up. For example, -2 gives 3, and the
                // scale becomes "100".
                if (pip < 0) {
                    pip = Math.abs(pip);
                    ++pip;
                } else {
                    ++pip;
                }
                Log.d("chart", "PIP : " + pip);
                String outfmt = String.format("%0" + pip + "d", 1);
                StringBuffer buffer = new StringBuffer(outfmt);
                priceScale = String.valueOf(buffer.reverse());

                webview.callHandler("get_pricescale", priceScale, new WVJBWebView.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {

                    }
                });
            }
        });
        // The page sends the resolved symbol info as a nested object. Serializing it with Gson and
        // reading it back as SymbolInf reaches the name, which getChartData sends with a count of
        // "50".
        webview.registerHandler("testJavaCallback", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.callback("Android invoked from JS");
                Log.d("chart", "Symbol Info" + new Gson().toJson(data));
                SymbolInf resolveCallback = new Gson().fromJson(new Gson().toJson(data), SymbolInf.class);
                SymbolInf.NameValuePairs_ res = resolveCallback.getNameValuePairs().getSymbolInfo().getNameValuePairs();
                getChartData(res.getName());

            }
        });
        // Symbol search from the page. It does a case-insensitive substring match over
        // MarketFragment's symbol list and returns JSON through Search_result. Symbol and full
        // name are both set to the name, and type is always "Stocks". An empty search text matches
        // every symbol.
        webview.registerHandler("UserInput", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.callback("Android invoked from JS");
                Log.d("chart", "value" + data);
                String searchValue = String.valueOf(data);
                search_symbol_result = new ArrayList<>();

                for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                    if (MarketFragment.LiveMarketListSymbols.get(j).getName().toLowerCase().contains(searchValue.toLowerCase())) {
                        // This local symbol shadows the field of the same name inside the loop.
                        ChartSearchSymbol symbol = new ChartSearchSymbol();
                        symbol.setSymbol(MarketFragment.LiveMarketListSymbols.get(j).getName());
                        symbol.setFull_name(MarketFragment.LiveMarketListSymbols.get(j).getName());
                        symbol.setType("Stocks");
                        search_symbol_result.add(symbol);
                    }
                }

                Log.d("chart", "value_list" + new Gson().toJson(search_symbol_result));
                webview.callHandler("Search_result", new Gson().toJson(search_symbol_result), new WVJBWebView.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {

                    }
                });
            }
        });
        // Requests chart data for this screen's own symbol, ignoring data, with "1" where
        // getChartData passes "50". The reply comes through observeChart, and a one-entry reply
        // goes to Live_bar. This handler never calls the JS callback.
        webview.registerHandler("getSinglebar", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                Date currentTime = Calendar.getInstance().getTime();
                Calendar cal = Calendar.getInstance();
                // The date sent is one day after now, formatted as day/month/year.
                cal.add(Calendar.DAY_OF_YEAR, 1);
                System.out.println("Current time => " + currentTime);
                Date afterOneDay = cal.getTime();
                String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(afterOneDay);
                ProjectRepository.getInstance().GetChartData(viewModelChart, symbol, "1", currentDate, "1", TradeActivity.this, true);
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutback:
                onBackPressed();
                break;
            case R.id.layout_market_tab:
                showMarketTab();
                break;
            case R.id.layout_entry_tab:
                showEntryTab();
                break;
            case R.id.layout_buy_limit:
                showBuyLimitTab();
                break;
            case R.id.layout_sell_limit:
                showSellLimitTab();
                break;
            case R.id.layout_buy_stop:
                showBuyStopTab();
                break;
            case R.id.layout_sell_stop:
                showSellStopTab();
                break;
            case R.id.layout_buy:
                // Blank, zero and non-numeric amounts are rejected.
                if (edt_amount.getText().toString().trim().length() > 0
                        && amount() > 0) {
                    // 1 buys and -1 sells. The sign is passed to the repository as the position
                    // type.
                    newOrder(1);
                } else {
                    showSnackbar("Amount cannot be empty");
                }

                break;
            case R.id.layout_sell:
                if (edt_amount.getText().toString().trim().length() > 0
                        && amount() > 0) {
                    newOrder(-1);
                } else {
                    showSnackbar("Amount cannot be empty");
                }

                break;
            case R.id.layout_place_order:
                // Pending orders go through the emptiness checks inside newLimitOrder, not the
                // numeric check used for buy and sell.
                newLimitOrder();


                break;
            default:
                break;
        }

    }


    /**
     * The market tab shows the buy/sell row and hides the pending-order block and the Place Order
     * button. The entry-tab bounds keep their last values.
     */
    public void showMarketTab() {
        image_market_tab.setVisibility(View.VISIBLE);
        image_entry_tab.setVisibility(View.INVISIBLE);
        layout_buy_limit_parent.setVisibility(View.GONE);
        card_market.setVisibility(View.VISIBLE);
        text_market_tab.setTextColor(getResources().getColor(R.color.tab_text_selected));
        text_entry_tab.setTextColor(getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.VISIBLE);
        layout_place_order.setVisibility(View.GONE);
    }

    /**
     * The entry tab always opens on buy limit, which also recomputes the picker bounds and
     * defaults from the ask currently shown.
     */
    public void showEntryTab() {
        image_market_tab.setVisibility(View.INVISIBLE);
        image_entry_tab.setVisibility(View.VISIBLE);
        layout_buy_limit_parent.setVisibility(View.VISIBLE);
        text_market_tab.setTextColor(getResources().getColor(R.color.text_grey));
        text_entry_tab.setTextColor(getResources().getColor(R.color.tab_text_selected));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);
        showBuyLimitTab();
    }

    /**
     * Buy limit: the price sits below the ask by the limit offset, the stop loss sits below that
     * by the stop offset, and the take profit lands back at the ask. Offsets become prices through
     * 10^pipLocation. For example, pip location -4, limit offset 5, stop offset 10 and ask 1.1000
     * give limitjump 0.0005 and stopjump 0.0010. The defaults are then price 1.0995, SL 1.0985 and
     * TP 1.1000.
     */
    public void showBuyLimitTab() {
        LimitType = 1;
        image_buy_limit.setVisibility(View.VISIBLE);
        image_sell_limit.setVisibility(View.INVISIBLE);
        image_buy_stop.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.INVISIBLE);
        text_buy_limit.setTextColor(getResources().getColor(R.color.tab_text_selected));
        text_sell_limit.setTextColor(getResources().getColor(R.color.text_grey));
        text_buy_stop.setTextColor(getResources().getColor(R.color.text_grey));
        text_sell_stop.setTextColor(getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);

        Double pip = Double.parseDouble(liveTicks.getPipLocation());
        Double limitOffset = Double.parseDouble(liveTicks.getLimitOffset());
        Double limitjump = Math.pow(10, pip) * limitOffset;
        Double stopOffset = Double.parseDouble(liveTicks.getStopOffset());
        Double stopjump = Math.pow(10, pip) * stopOffset;
        // Parses the ask text view, so the bounds follow the tick shown when the tab is picked.
        // Later ticks do not move them until a tab is picked again.
        double askPrice = Double.parseDouble(askValue.getText().toString());
        ai_min = 0.1;
        ai_max = askPrice - limitjump;
        sl_min = 0.1;
        sl_max = (askPrice - limitjump) - stopjump;
        tp_min = (askPrice - limitjump) + limitjump;
        tp_max = 1000;
        ai_default = ai_max;
        sl_default = sl_max;
        tp_default = tp_min;
    }

    /**
     * Sell limit: the price sits above the bid by the limit offset, the stop loss sits above that
     * by the stop offset, and the take profit lands back at the bid. For example, bid 1.0998 with
     * limitjump 0.0005 and stopjump 0.0010 gives price 1.1003, SL 1.1013 and TP 1.0998.
     */
    public void showSellLimitTab() {
        LimitType = -1;
        image_sell_limit.setVisibility(View.VISIBLE);
        image_buy_limit.setVisibility(View.INVISIBLE);
        image_buy_stop.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.INVISIBLE);
        text_sell_limit.setTextColor(getResources().getColor(R.color.tab_text_selected));
        text_buy_limit.setTextColor(getResources().getColor(R.color.text_grey));
        text_buy_stop.setTextColor(getResources().getColor(R.color.text_grey));
        text_sell_stop.setTextColor(getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);

        Double pip = Double.parseDouble(liveTicks.getPipLocation());
        Double limitOffset = Double.parseDouble(liveTicks.getLimitOffset());
        Double limitjump = Math.pow(10, pip) * limitOffset;
        Double stopOffset = Double.parseDouble(liveTicks.getStopOffset());
        Double stopjump = Math.pow(10, pip) * stopOffset;
        double bidPrice = Double.parseDouble(bidValue.getText().toString());
        ai_min = (bidPrice + limitjump);
        ai_max = 1000;
        sl_min = (bidPrice + limitjump) + stopjump;
        sl_max = 1000;
        tp_min = 0.1;
        tp_max = (bidPrice + limitjump) - limitjump;
        ai_default = ai_min;
        sl_default = sl_min;
        tp_default = tp_max;
    }

    /**
     * Buy stop: the price sits above the ask by the stop offset, the stop loss lands back at the
     * ask, and the take profit sits above the price by the limit offset. For example, ask 1.1000
     * with limitjump 0.0005 and stopjump 0.0010 gives price 1.1010, SL 1.1000 and TP 1.1015.
     */
    public void showBuyStopTab() {
        LimitType = 2;
        image_buy_stop.setVisibility(View.VISIBLE);
        image_sell_limit.setVisibility(View.INVISIBLE);
        image_buy_limit.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.INVISIBLE);
        text_buy_stop.setTextColor(getResources().getColor(R.color.tab_text_selected));
        text_sell_limit.setTextColor(getResources().getColor(R.color.text_grey));
        text_buy_limit.setTextColor(getResources().getColor(R.color.text_grey));
        text_sell_stop.setTextColor(getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);

        Double pip = Double.parseDouble(liveTicks.getPipLocation());
        Double limitOffset = Double.parseDouble(liveTicks.getLimitOffset());
        Double limitjump = Math.pow(10, pip) * limitOffset;
        Double stopOffset = Double.parseDouble(liveTicks.getStopOffset());
        Double stopjump = Math.pow(10, pip) * stopOffset;
        double askPrice = Double.parseDouble(askValue.getText().toString());
        ai_min = (askPrice + stopjump);
        ai_max = 1000;
        sl_min = 0.1;
        sl_max = (askPrice + stopjump) - stopjump;
        tp_min = (askPrice + stopjump) + limitjump;
        tp_max = 1000;
        ai_default = ai_min;
        sl_default = sl_max;
        tp_default = tp_min;
    }

    /**
     * Sell stop: the price sits below the displayed bid by the stop offset, the stop loss lands
     * back at that bid, and the take profit sits below the price by the limit offset. For example,
     * 1.0998 with limitjump 0.0005 and stopjump 0.0010 gives price 1.0988, SL 1.0998 and TP
     * 1.0983.
     */
    public void showSellStopTab() {
        LimitType = -2;
        image_buy_limit.setVisibility(View.INVISIBLE);
        image_sell_limit.setVisibility(View.INVISIBLE);
        image_buy_stop.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.VISIBLE);
        text_sell_stop.setTextColor(getResources().getColor(R.color.tab_text_selected));
        text_sell_limit.setTextColor(getResources().getColor(R.color.text_grey));
        text_buy_stop.setTextColor(getResources().getColor(R.color.text_grey));
        text_buy_limit.setTextColor(getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);

        Double pip = Double.parseDouble(liveTicks.getPipLocation());
        Double limitOffset = Double.parseDouble(liveTicks.getLimitOffset());
        Double limitjump = Math.pow(10, pip) * limitOffset;
        Double stopOffset = Double.parseDouble(liveTicks.getStopOffset());
        Double stopjump = Math.pow(10, pip) * stopOffset;
        // The ask price here is read from the bid field.
        double askPrice = Double.parseDouble(bidValue.getText().toString());
        ai_min = 0.1;
        ai_max = (askPrice - stopjump);
        sl_min = (askPrice - stopjump) + stopjump;
        sl_max = 1000;
        tp_min = 0.1;
        tp_max = (askPrice - stopjump) - limitjump;
        ai_default = ai_max;
        sl_default = sl_min;
        tp_default = tp_max;
    }

    /**
     * Shows the progress dialog before the request; observeOrder hides it when the reply arrives.
     * The amount is parsed again here, after onClick has checked that it is a positive number.
     */
    public void newOrder(int positionType) {
        ShowDialog("Placing Order");
        ProjectRepository.getInstance().newOrder(viewModel, Constants.accountID, symbolID, positionType, Double.parseDouble(edt_amount.getText().toString()), this);

    }

    /**
     * Amount and at-price are required. Stop loss and take profit are each optional, giving four
     * query strings that differ only in whether SL and TP appear. Values are appended as typed,
     * for example LimitType=-1&Price=1.1003&Lots=1&SL=1.1013.
     */
    public void newLimitOrder() {
        if (edt_amount.getText().toString().length() > 0) {
            if (edt_price.getText().toString().length() > 0) {
                if (edt_sl.getText().toString().length() > 0) {
                    if (edt_tp.getText().toString().length() > 0) {
                        url = Constants.MainURL + "webservice.svc/NewLimitOrder" + "?" + "AccountId=" + Constants.accountID + "&" + "SymID=" + symbolID
                                + "&" + "LimitType=" + LimitType + "&" + "Price=" + edt_price.getText().toString() +
                                "&" + "Lots=" + edt_amount.getText().toString() + "&" + "SL=" + edt_sl.getText().toString() + "&" + "TP=" + edt_tp.getText().toString();
                    } else {
                        url = Constants.MainURL + "webservice.svc/NewLimitOrder" + "?" + "AccountId=" + Constants.accountID + "&" + "SymID=" + symbolID
                                + "&" + "LimitType=" + LimitType + "&" + "Price=" + edt_price.getText().toString() +
                                "&" + "Lots=" + edt_amount.getText().toString() + "&" + "SL=" + edt_sl.getText().toString();
                    }
                } else if (edt_tp.getText().toString().length() > 0) {
                    url = Constants.MainURL + "webservice.svc/NewLimitOrder" + "?" + "AccountId=" + Constants.accountID + "&" + "SymID=" + symbolID
                            + "&" + "LimitType=" + LimitType + "&" + "Price=" + edt_price.getText().toString() +
                            "&" + "Lots=" + edt_amount.getText().toString() + "&" + "TP=" + edt_tp.getText().toString();
                } else {
                    url = Constants.MainURL + "webservice.svc/NewLimitOrder" + "?" + "AccountId=" + Constants.accountID + "&" + "SymID=" + symbolID
                            + "&" + "LimitType=" + LimitType + "&" + "Price=" + edt_price.getText().toString() + "&" + "Lots=" + edt_amount.getText().toString();
                }
                ShowDialog("Placing Order");
                // The reply arrives through OrderViewModel, in the same observer that handles
                // market orders.
                ProjectRepository.getInstance().NewLimitOrder(viewModel, url, this);
            } else {
                showSnackbar("AT Price cannot be empty");
            }


        } else {
            showSnackbar("Amount cannot be empty");
        }


    }

    /**
     * Starts MainActivity's live tick schedule when its executor is null, so that ticks keep
     * reaching this screen's observer.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Timer Started OnResume");
        if (MainActivity.scheduleTaskExecutorLiveTick == null) {
            MainActivity.startLiveTicks();
        }
        System.out.println("Timer Started from trade");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("Timer Stopped from trade");
    }

    /**
     * Removes the observer from the live tick data that MainActivity holds when this screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

    /**
     * Clamps the value into [min, max] and then rounds it to pip decimals. For example, value
     * "1.23456" with pip 4, min 0 and max 10 shows "1.2346". Any exception is only logged, and the
     * field keeps its old text.
     */
    private void setValueToText(EditText editText, String value, int pip, double min, double max) {
        try {
            double tempValue = Double.parseDouble(value);
            tempValue = (tempValue > max) ? max : tempValue;
            tempValue = (tempValue < min) ? min : tempValue;
            // The number is rounded to pip decimals after clamping into [min, max], with a dot in
            // every locale, so that Double.parseDouble reads it back; removeTrailingZeroes splits
            // on the same dot.
            String ans = String.format(Locale.US, "%." + pip + "f", tempValue);
            editText.setText(removeTrailingZeroes(ans));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the fraction only when it is all zeros: "100.0" becomes "100" and "5.000" becomes "5",
     * but "1.2000" is left as is. The US separator is '.', which split reads as a regex, so it is
     * escaped; unescaped it would match any character.
     */
    private String removeTrailingZeroes(String s) {
        NumberFormat f = NumberFormat.getInstance(Locale.US);
        if (f instanceof DecimalFormat) {
            char decimalSeparator = ((DecimalFormat) f).getDecimalFormatSymbols().getDecimalSeparator();
            String[] numbers = s.split(decimalSeparator == '.' ? "\\" + String.valueOf(decimalSeparator) : String.valueOf(decimalSeparator));
            if (numbers.length == 2)
                if (numbers[1].replace("0", "").isEmpty())
                    s = numbers[0];
        }
        return s;
    }

    /**
     * pipLoc sets both the step, 10^pipLoc, and the number of decimals kept, |pipLoc|. An empty
     * field is set to defaultValue, clamped, instead of being stepped.
     */
    public void IncrementFunc(EditText editText, double pipLoc, double min,
                              double max, double defaultValue) {

        int pip = (int) Math.abs(pipLoc);
        double increment = Math.pow(10, pipLoc);
        if (editText.getText().toString().isEmpty()) {
            setValueToText(editText, String.valueOf(defaultValue), pip, min, max);
        } else {
            double tempValue = Double.parseDouble(editText.getText().toString());
            tempValue += increment;
            setValueToText(editText, String.valueOf(tempValue), pip, min, max);
        }
    }


    /**
     * Works like IncrementFunc with the step subtracted. For example, pipLoc -4 takes "1.0996" to
     * "1.0995", and with min 0 the value "0.0001" becomes "0.0000" and then "0".
     */
    public void DecrementFunc(EditText editText, double pipLoc, double min,
                              double max, double defaultValue) {
        int pip = (int) Math.abs(pipLoc);
        double increment = Math.pow(10, pipLoc);
        if (editText.getText().toString().isEmpty()) {
            setValueToText(editText, String.valueOf(defaultValue), pip, min, max);
        } else {
            double tempValue = Double.parseDouble(editText.getText().toString());
            tempValue -= increment;
            setValueToText(editText, String.valueOf(tempValue), pip, min, max);
        }

    }

    /**
     * The null check covers a missing input method service. SHOW_FORCED asks for the keyboard to
     * stay up until it is closed explicitly.
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Requests chart data for name with "50" and a date one day after now, formatted as
     * day/month/year. The reply arrives in observeChart, where a reply with more than one entry is
     * sent to the page as full history.
     */
    public void getChartData(String name) {
        Date currentTime = Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        System.out.println("Current time => " + currentTime);
        Date afterOneDay = cal.getTime();
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(afterOneDay);
        ProjectRepository.getInstance().GetChartData(viewModelChart, name, "1", currentDate, "50", this, true);
    }

    /**
     * The reply's d string is either a JSON array of entries or a single code. In an array, a
     * first entry with SymID above 0 means data: several entries become BarPojo history for
     * testJavascriptHandler, and one entry becomes a Live_bar update. Either way the last entry
     * sets barTime, volume, open and close. A first SymID of 0 or less is itself the error code
     * shown. A single code of -201 opens the session dialog, and other codes go through
     * errorCodes.
     */
    public void observeChart(ChartScrollDataViewModel chartScrollDataViewModel) {
        chartObserver = new Observer<ChartScrollDataPojo>() {
            @Override
            public void onChanged(@Nullable ChartScrollDataPojo chartScrollDataPojo) {

                Log.d("Chart", "Delivery Array" + new Gson().toJson(chartScrollDataPojo.getD()));

                // If d is not JSON, o stays null and the reply falls through to the single-code
                // branch.
                Object o = null;
                try {
                    o = new JSONTokener(chartScrollDataPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (o instanceof JSONArray) {
                    try {
                        Type listType = new TypeToken<ArrayList<ChartScrollDataPojo.D>>() {
                        }.getType();
                        ChartScrollDatalist = new Gson().fromJson(chartScrollDataPojo.getD(), listType);
                        if (ChartScrollDatalist.get(0).getSymID() > 0) {
                            isShow = true;
                            if (ChartScrollDatalist.size() > 1) {
                                barlist = new ArrayList<>();
                                for (int i = 0; i < ChartScrollDatalist.size(); i++) {
                                    BarPojo pojo = new BarPojo();
                                    pojo.setClose(ChartScrollDatalist.get(i).getClosePrice());
                                    pojo.setHigh(ChartScrollDatalist.get(i).getHighPrice());
                                    pojo.setLow(ChartScrollDatalist.get(i).getLowPrice());
                                    pojo.setOpen(ChartScrollDatalist.get(i).getOpenPrice());
                                    pojo.setVolume(ChartScrollDatalist.get(i).getVolume());
                                    // Candle dates are cut to a number by dropping the first five
                                    // characters, then one more at the front and two at the end.
                                    // If anything non-numeric is left, parseLong throws, and the
                                    // catch below only logs it.
                                    String candleSubStr = ChartScrollDatalist.get(i).getCandleDate().substring(5);
                                    String finalStr = candleSubStr.substring(1, candleSubStr.length() - 2);
                                    pojo.setTime(Long.parseLong(finalStr));
                                    barlist.add(pojo);
                                }
                                Log.d("chart", "List :" + new Gson().toJson(barlist));
                                // barTime comes from the last entry in the list, and the live tick
                                // bars reuse it as their time.
                                String candleSubStr = ChartScrollDatalist.get(ChartScrollDatalist.size() - 1).getCandleDate().substring(5);
                                String finalStr = candleSubStr.substring(1, candleSubStr.length() - 2);
                                barTime = Long.parseLong(finalStr);
                                volume = ChartScrollDatalist.get(ChartScrollDatalist.size() - 1).getVolume();
                                open = ChartScrollDatalist.get(ChartScrollDatalist.size() - 1).getOpenPrice();
                                close = ChartScrollDatalist.get(ChartScrollDatalist.size() - 1).getClosePrice();
                                webview.callHandler("testJavascriptHandler", new Gson().toJson(barlist), new WVJBWebView.WVJBResponseCallback() {
                                    @SuppressWarnings("unused")
                                    @Override
                                    public void callback(Object data) {
                                        Log.d("Webview", "API CALL DONE");
                                    }
                                });
                            } else if (ChartScrollDatalist.size() == 1) {
                                BarPojo pojo = new BarPojo();
                                pojo.setClose(ChartScrollDatalist.get(0).getClosePrice());
                                pojo.setHigh(ChartScrollDatalist.get(0).getHighPrice());
                                pojo.setLow(ChartScrollDatalist.get(0).getLowPrice());
                                pojo.setOpen(ChartScrollDatalist.get(0).getOpenPrice());
                                // The bar sent has volume 0, while the volume field keeps the
                                // entry's own value.
                                pojo.setVolume(0);
                                String candleSubStr = ChartScrollDatalist.get(0).getCandleDate().substring(5);
                                String finalStr = candleSubStr.substring(1, candleSubStr.length() - 2);
                                pojo.setTime(Long.parseLong(finalStr));
                                barTime = Long.parseLong(finalStr);
                                volume = ChartScrollDatalist.get(0).getVolume();
                                open = ChartScrollDatalist.get(0).getOpenPrice();
                                close = ChartScrollDatalist.get(0).getClosePrice();
                                webview.callHandler("Live_bar", new Gson().toJson(pojo), new WVJBWebView.WVJBResponseCallback() {
                                    @SuppressWarnings("unused")
                                    @Override
                                    public void callback(Object data) {
                                        Log.d("Webview", "API CALL DONE");
                                    }
                                });

                            }

                        } else {
                            String response = errorCodes(ChartScrollDatalist.get(0).getSymID());
                            showSnackbar(response);
                        }


                    } catch (Exception e) {
                        // Also covers an empty array, where get(0) throws and the reply is only
                        // logged.
                        e.printStackTrace();
                    }
                } else {
                    String response = new Gson().toJson(o);
                    // Gson writes a string value with surrounding quotes, and this regex strips
                    // them. For example, the text "-3" in quotes becomes -3.
                    response = response.replaceAll("^\"|\"$", "");
                    int enumResponse = Integer.parseInt(response);
                    if (enumResponse == -201) {
                        showSessionDialog();
                    } else {
                        String value = errorCodes(enumResponse);
                        showSnackbar(value);
                    }
                }
            }
        };
        chartScrollDataViewModel.getChartScrollDataResponse().observe(TradeActivity.this, chartObserver);
    }

    public void observeLiveTicks(LiveMarketViewModel viewModel) {
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo liveNewTickPojo) {
                System.out.println("Live Tick Response from close hedge starts: ");
                try {
                    if (liveNewTickPojo.getD().length() > 5) {
                        newTickPojo = new Gson().fromJson(liveNewTickPojo.getD(), NewTickPojo.class);
                        LiveNewTicks = newTickPojo.getSymbols();
                        Constants.updateDisplayList(LiveNewTicks);
                        for (int i = 0; i < LiveNewTicks.size(); i++) {
                            if (liveTicks.getiD().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {
                                if (LiveNewTicks.get(i).getA() > Double.parseDouble(askValue.getText().toString())) {
                                    askValue.setTextColor(getResources().getColor(R.color.green_text));
                                } else {
                                    if (LiveNewTicks.get(i).getA() < Double.parseDouble(askValue.getText().toString())) {
                                        askValue.setTextColor(getResources().getColor(R.color.red_text));

                                    }
                                }
                                if (LiveNewTicks.get(i).getB() > Double.parseDouble(bidValue.getText().toString())) {
                                    bidValue.setTextColor(getResources().getColor(R.color.green_text));
                                } else {
                                    if (LiveNewTicks.get(i).getB() < Double.parseDouble(bidValue.getText().toString())) {
                                        bidValue.setTextColor(getResources().getColor(R.color.red_text));

                                    }
                                }

                                askValue.setText(String.valueOf(LiveNewTicks.get(i).getA()));
                                bidValue.setText(String.valueOf(LiveNewTicks.get(i).getB()));
                                Log.d("chart", "Match found");
                                // The live bar uses the bid as close and the ask as open, with the
                                // tick's high and low and the last chart bar's time.
                                BarPojo pojo = new BarPojo();
                                pojo.setClose(LiveNewTicks.get(i).getB());
                                pojo.setHigh(LiveNewTicks.get(i).getH());
                                pojo.setLow(LiveNewTicks.get(i).getL());
                                pojo.setOpen(LiveNewTicks.get(i).getA());
                                pojo.setVolume(0);
                                pojo.setTime(barTime);
                                Log.d("chart", "bar time" + barTime);
                                // No bar is sent until observeChart has set a bar time.
                                if (barTime > 0) {
                                    webview.callHandler("Live_bar", new Gson().toJson(pojo), new WVJBWebView.WVJBResponseCallback() {
                                        @SuppressWarnings("unused")
                                        @Override
                                        public void callback(Object data) {
                                            Log.d("Webview", "API CALL DONE");
                                        }
                                    });
                                }
                            }
                        }

                    } else {
                        String value = errorCodes(Integer.parseInt(liveNewTickPojo.getD()));
                        Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        viewModel.getLiveNewTicks().observe(TradeActivity.this, liveTickObserver);
    }

    /**
     * Handles replies for both newOrder and newLimitOrder. d is either a JSON array whose first
     * string is the result, or a single value. A result above 0 is the new position's number,
     * shown in a toast before the screen finishes. A result of 0 or below is an error code shown
     * through errorCodes.
     */
    public void observeOrder(OrderViewModel orderViewModel) {
        orderViewModel.getOrder().observe(TradeActivity.this, new Observer<OrderPojo>() {
            @Override
            public void onChanged(@Nullable OrderPojo orderPojo) {
                // The progress dialog is hidden first, so it closes even when parsing below fails;
                // such a failure is shown as a failed request.
                HideDialog();
                try {
                    System.out.println("Order Response :" + new Gson().toJson(orderPojo));

                    Object json = new JSONTokener(orderPojo.getD()).nextValue();
                    if (json instanceof JSONArray) {
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        orderResponse = new Gson().fromJson(orderPojo.getD(), listType);
                        System.out.println("Order Response :" + orderResponse.get(0));
                        System.out.println("Order Response is array");
                        if (Integer.parseInt(orderResponse.get(0)) > 0) {
                            Toast.makeText(getApplicationContext(), "Position " + orderResponse.get(0) + " has been created", Toast.LENGTH_SHORT).show();
                            // The screen finishes only after a success. On an error the ticket
                            // stays open for another try.
                            finish();
                        } else {
                            String response = errorCodes(Integer.parseInt(orderResponse.get(0)));
                            showSnackbar(response);
                        }

                    } else {
                        System.out.println("Order Response :" + new Gson().toJson(json));
                        // Quotes are stripped as in observeChart, so a quoted "12" and a plain 12
                        // both read as 12.
                        int enumResponse = Integer.parseInt(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                        System.out.println("Order Response :" + enumResponse);
                        if (enumResponse > 0) {
                            Toast.makeText(getApplicationContext(), "Position " + enumResponse + " has been created", Toast.LENGTH_SHORT).show();

                            finish();
                        } else {
                            String value = errorCodes(enumResponse);
                            showSnackbar(value);
                        }
                    }

                } catch (Exception e) {
                    showSnackbar("Request failed");
                }
            }
        });
    }

    /** The amount typed, or 0 when it is no number. */
    private double amount() {
        try {
            return Double.parseDouble(edt_amount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Leaves every URL load to WVJBWebViewClient unchanged. The constructor ties the bridge client
     * to this screen's web view.
     */
    public class CustomWebViewClient extends WVJBWebViewClient {


        public CustomWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

}
