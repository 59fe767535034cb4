/*
 * Shows a candlestick chart for one market symbol in a bridged WebView that loads a local charting
 * page, and feeds that page history bars and live bars. The page drives the flow through named
 * bridge handlers: it asks for a price scale, for history at a resolution, for symbol search
 * results and for a closing bar at each refresh. History requested through ProjectRepository comes
 * back through a ChartScrollDataViewModel observer, which sends the bars to the page and seeds the
 * running candle. Live ticks from the activity's LiveMarketViewModel, observed between onResume
 * and onStop, update that candle in the shared fields cOpen, cHigh, cLow, cClose, old_bid and
 * barTime, which getSinglebar sends and then resets. The starting symbol and pip come from
 * MainActivity.liveMarketForChart, and lookups by name use MarketFragment.LiveMarketListSymbols.
 */
package com.evtavex.vertexfx.Views.Fragment;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.BarPojo;
import com.evtavex.vertexfx.Model.ChartScrollDataPojo;
import com.evtavex.vertexfx.Model.ChartSearchSymbol;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.SymbolInf;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.ChartScrollDataViewModel;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.evtavex.vertexfx.Views.Activities.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Must be hosted by MainActivity, because its methods cast getActivity() to MainActivity without a
 * check. MainActivity.liveMarketForChart must also be set before the view is first created.
 */
public class ChartFragment extends Fragment {

    /**
     * Set once in initialiseViews and nulled by destroyWebView; every bridge call and both
     * observers go through it.
     */
    WVJBWebView webview;
    FrameLayout parent;
    private OnFragmentInteractionListener mListener;
    /**
     * Cached root view. onCreateView inflates and wires the chart only while this is null, so a
     * fragment that comes back keeps its loaded page, handlers and observer.
     */
    View view;
    ChartScrollDataViewModel viewModelChart;
    List<ChartScrollDataPojo.D> ChartScrollDatalist = new ArrayList<>();
    List<BarPojo> barlist;
    /**
     * Scale handed to the page, a 1 followed by zeros derived from pip, e.g. "10000" for a pip
     * location of 4 or of -4.
     */
    String priceScale;
    double open, high, close, low;
    int volume;
    private String charting_url;
    SessionData session;
    NewTickPojo newTickPojo;
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    public Observer chartObserver, liveTickObserver;
    /**
     * Time stamp of the running candle, in the unit of the server's candle dates. It is 0 until
     * history arrives, and every live bar is held back while it is 0.
     */
    long barTime, epoch;
    /**
     * Last bid seen for the chart symbol; 0 means no tick since the candle was last reset.
     */
    double old_bid = 0.0;
    double new_bid = 0.0;
    /**
     * The running candle's low, high, open and close; a live bar goes out only while all four are
     * above zero.
     */
    double cLow = 0.0;
    double cHigh = 0.0;
    double cOpen = 0.0;
    double cClose = 0.0;
    /**
     * Starts false and turns true after the first history reply with a positive SymID; it is
     * passed along with each later history request.
     */
    boolean isShow;
    /**
     * Magnitude of the pip location plus one, which is the digit count of priceScale.
     */
    int pip;
    /**
     * Name and id of the symbol on screen: ticks are matched on symbolID, and history is requested
     * by symbol.
     */
    String symbol, symbolID;

    public ChartFragment() {
        // Required empty public constructor
    }

    public static ChartFragment newInstance(String param1, String param2) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Replaced on every UserInput search; holds the matches last sent to the page.
     */
    List<ChartSearchSymbol> search_symbol_result;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call the page and handlers are kept as they are, and only the activity's
        // switch and filter are hidden again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chart, container, false);
            initialiseViews();
            observeChart(viewModelChart);
        } else {
            ((MainActivity) getActivity()).hideSwitch();
            ((MainActivity) getActivity()).hideFilter();
        }
        return view;
    }

    public void initialiseViews() {
        // Scoped to the activity, so the history reply reaches this fragment through the same
        // instance that is passed to ProjectRepository.
        viewModelChart = ViewModelProviders.of(getActivity()).get(ChartScrollDataViewModel.class);
        ((MainActivity) getActivity()).hideSwitch();
        ((MainActivity) getActivity()).hideFilter();
        session = new SessionData(getActivity());
        parent = (FrameLayout) view.findViewById(R.id.parent);
        webview = (WVJBWebView) view.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // These let the page, loaded from a file URL, run script for the bridge and reach other
        // files and origins.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
       // Fixed at 100 so the system font size setting does not scale the chart's text.
       webSettings.setTextZoom(100);

        symbol = MainActivity.liveMarketForChart.getName();
        symbolID = MainActivity.liveMarketForChart.getiD();
        // getPipLocation must hold an integer, or parseInt throws and the view is not set up.
        pip = Integer.parseInt(MainActivity.liveMarketForChart.getPipLocation());
        Log.d("chart", "PIP before: " + pip);
        // Both signs map to magnitude plus one, e.g. -3 and 3 both give 4.
        if (pip < 0) {
            pip = Math.abs(pip) + 1;
        } else {
            pip = Integer.parseInt(MainActivity.liveMarketForChart.getPipLocation()) + 1;
        }
        Log.d("chart", "PIP : " + pip);
        // Price scale is a 1 followed by (pip - 1) zeros
        StringBuffer scaleBuffer = new StringBuffer(String.format("%0" + pip + "d", 1));
        // For pip 5 the format gives "00001", which reversed is "10000".
        this.priceScale = String.valueOf(scaleBuffer.reverse());
        charting_url = "file:///android_asset/charting_library/index.html";
        StringBuffer stringBuffer = new StringBuffer(charting_url);
        try {
            // UTF-8 is always supported in Java, so the symbol is always appended in practice.
            stringBuffer.append("?symbol=" + URLEncoder.encode(symbol, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        webview.setWebViewClient(new CustomWebViewClient(webview));
        Log.d("chart", "url" + stringBuffer.toString());
        webview.loadUrl(stringBuffer.toString());
        // Called by the page with a symbol name. It answers at once, then computes that symbol's
        // scale and pushes it back through the page's get_pricescale handler rather than in the
        // reply.
        webview.registerHandler("set_pricescale", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.callback("Android invoked from JS");
                Log.d("chart", "Symbol Name" + data);
                // A name not in the market list gets the scale of the chart's first symbol.
                pip = Integer.parseInt(MainActivity.liveMarketForChart.getPipLocation());
                // When several names match, the last one wins.
                for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {
                    if (data.toString().equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(i).getName()))
                    {
                        pip = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getPipLocation());
                    }
                }
                Log.d("chart", "PIP before: " + pip);
                if (pip < 0) {
                    pip = Math.abs(pip) + 1;
                } else {
                    pip = pip + 1;
                }
                Log.d("chart", "PIP : " + pip);
                StringBuffer scaleBuffer = new StringBuffer(String.format("%0" + pip + "d", 1));
                priceScale = String.valueOf(scaleBuffer.reverse());
                webview.callHandler("get_pricescale", priceScale, new WVJBWebView.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                    }
                });
            }
        });

        // Called by the page with symbol info when it wants history. It resolves the name against
        // the market list and requests bars at the page's resolution.
        webview.registerHandler("testJavaCallback", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.callback("Android invoked from JS");
                Log.d("chart", "Symbol Info" + new Gson().toJson(data));
                // The bridge data is turned back into JSON and read as SymbolInf; the nested
                // name-value pairs hold the name and the resolution.
                SymbolInf symbolInf = new Gson().fromJson(new Gson().toJson(data), SymbolInf.class);
                SymbolInf.NameValuePairs_ nameValuePairs = symbolInf.getNameValuePairs().getSymbolInfo().getNameValuePairs();
                String resolution = nameValuePairs.getResolution();
                Log.d("chart", "Resolution" + resolution);
                // A name absent from the market list leaves symbol, symbolID and pip as they were,
                // so history is then requested for the previous symbol.
                for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {
                    if (nameValuePairs.getName().equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(i).getName()))
                    {
                        symbol = nameValuePairs.getName();
                        symbolID = MarketFragment.LiveMarketListSymbols.get(i).getiD();
                        // pip is stored here, but priceScale is only rebuilt by set_pricescale.
                        pip = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getPipLocation());
                    }
                }
                // The symbol name goes in as getChartData's first argument.
                getChartData(symbol, resolution);
            }
        });
        // Case-insensitive substring search over the market names, so an empty input matches every
        // name. Each hit is sent with its name as both symbol and full name, and with type
        // "Stocks".
        webview.registerHandler("UserInput", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                callback.callback("Android invoked from JS");
                Log.d("chart", "value" + data);
                String value = String.valueOf(data);
                ChartSearchSymbol searchSymbol;
                search_symbol_result = new ArrayList<>();
                for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {
                    if (MarketFragment.LiveMarketListSymbols.get(i).getName().toLowerCase().contains(value.toLowerCase())) {
                        searchSymbol = new ChartSearchSymbol();
                        searchSymbol.setSymbol(MarketFragment.LiveMarketListSymbols.get(i).getName());
                        searchSymbol.setFull_name(MarketFragment.LiveMarketListSymbols.get(i).getName());
                        searchSymbol.setType("Stocks");
                        search_symbol_result.add(searchSymbol);
                    }
                }
                Log.d("chart", "value_list" + new Gson().toJson(search_symbol_result));
                // Results go to the page's Search_result handler as a JSON array, not through the
                // reply callback.
                webview.callHandler("Search_result", new Gson().toJson(search_symbol_result), new WVJBWebView.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                    }
                });

            }
        });
        // Called by the page at each bar refresh. It sends the candle built from ticks since the
        // last reset, stamped with the advanced barTime, then clears that candle so the next tick
        // opens a new one.
        webview.registerHandler("getSinglebar", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {

                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                System.out.println("Current time => " + date);
                SymbolInf symbolInf = new Gson().fromJson(new Gson().toJson(data), SymbolInf.class);
                SymbolInf.NameValuePairs_ nameValuePairs = symbolInf.getNameValuePairs().getSymbolInfo().getNameValuePairs();
                String refreshTime = nameValuePairs.getRefreshTime();
                BarPojo barPojo = new BarPojo();
                barPojo.setClose(cClose);
                barPojo.setHigh(cHigh);
                barPojo.setLow(cLow);
                barPojo.setOpen(cOpen);
                barPojo.setVolume(0);
                // The refresh time from the page is added as-is to barTime, so it must be in the
                // same unit as the candle timestamps. A non-numeric value throws out of the
                // handler. Before the history has set barTime it stays 0.
                barTime = barTime + (barTime > 0 ? Long.parseLong(refreshTime) : 0);
                barPojo.setTime(barTime);
                // When no tick arrived since the last reset the candle values are 0, so nothing is
                // sent, but barTime still advances.
                if (barTime > 0 && cClose > 0 && cHigh > 0 &&
                        cLow > 0 && cOpen > 0) {
                    webview.callHandler("Live_bar", new Gson().toJson(barPojo), new WVJBWebView.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            Log.d("Webview", "API CALL DONE");
                        }
                    });
                }
                // Zeroing old_bid sends the next tick to the seeding branch in the tick observer,
                // so the new candle opens at that bid: a bid of 1.2050 gives open, high, low and
                // close all 1.2050.
                old_bid = 0.0;
                new_bid = 0.0;
                cLow = 0.0;
                cHigh = 0.0;
                cOpen = 0.0;
                cClose = 0.0;
            }
        });
    }

    /**
     * Requests history for the given symbol at the page's resolution; the reply arrives through
     * chartObserver, not as a return value. The end date is tomorrow in the device's default time
     * zone as dd/MM/yyyy, and "100" and isShow are passed through as they are.
     */
    public void getChartData(String symbolID, String resolution) {
        String Resolution = "1";
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.add(Calendar.DAY_OF_YEAR, 1);
        System.out.println("Current time => " + date);
        Date date1 = myCalendar.getTime();
        String dateOut = new SimpleDateFormat("dd/MM/yyyy").format(date1);
        // Map the chart library resolution to the server's resolution code
        switch (resolution) {
            case "1":
                    Resolution = "1";
                break;
            case "5":
                Resolution = "2";
                break;
            case "15":
                Resolution = "3";
                break;
            case "30":
                Resolution = "4";
                break;
            case "60":
                Resolution = "5";
                break;
            case "300":
                Resolution = "6";
                break;
            case "1D":
                Resolution = "7";
                break;
            case "1W":
                Resolution = "8";
                break;
            case "1M":
                Resolution = "9";
                break;
        }
        ProjectRepository.getInstance().GetChartData(viewModelChart, symbolID, Resolution, dateOut, "100", getActivity(), isShow);

    }

    /**
     * Registers the handler for history replies: array replies become bars for the page and seed
     * the running candle, and other replies are shown as errors.
     */
    public void observeChart(ChartScrollDataViewModel viewModel) {

        chartObserver = new Observer<ChartScrollDataPojo>() {
            @Override
            public void onChanged(@Nullable ChartScrollDataPojo chartScrollDataPojo) {
                Log.d("Chart", "Delivery Array" + new Gson().toJson(chartScrollDataPojo.getD()));
                Object json;
                try {
                    // nextValue decides the kind of reply: a JSON array is history and anything
                    // else is an error code. Unparseable text leaves json null, which also goes to
                    // the error branch.
                    json = new JSONTokener(chartScrollDataPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
                if (json instanceof JSONArray) {
                    try {
                        Type listType = new TypeToken<ArrayList<ChartScrollDataPojo.D>>() {
                        }.getType();
                        ChartScrollDatalist = new Gson().fromJson(chartScrollDataPojo.getD(),listType);

                        // The first element's SymID doubles as a status: above zero means real
                        // bars, otherwise it is an error code. An empty array throws here and is
                        // only printed by the catch below.
                        if (ChartScrollDatalist.get(0).getSymID() > 0) {
                            isShow = true;
                            // Several bars go to the page as one list through
                            // testJavascriptHandler; a single bar goes through Live_bar instead.
                            if (ChartScrollDatalist.size() > 1) {
                                barlist = new ArrayList<>();
                                for (int i = 0; i < ChartScrollDatalist.size(); i++) {
                                    BarPojo barPojo = new BarPojo();
                                    barPojo.setClose(ChartScrollDatalist.get(i).getClosePrice());
                                    barPojo.setHigh(ChartScrollDatalist.get(i).getHighPrice());
                                    barPojo.setLow(ChartScrollDatalist.get(i).getLowPrice());
                                    barPojo.setOpen(ChartScrollDatalist.get(i).getOpenPrice());
                                    barPojo.setVolume(ChartScrollDatalist.get(i).getVolume());
                                    String string = ChartScrollDatalist.get(i).getCandleDate();
                                    // Keeps all but the first six and last two characters of the
                                    // candle date, e.g. /Date(1600000000000)/ becomes
                                    // 1600000000000, which is parsed as the bar time.
                                    string = string.substring(5);
                                    String stripped = string.substring(1,string.length()-2);
                                    ConvertUnixtimeStampToDate(Long.parseLong(stripped));
                                    barPojo.setTime(Long.parseLong(stripped));
                                    barlist.add(barPojo);
                                }
                                Log.d("chart" , "List :" + new Gson().toJson(barlist));
                                String string = ChartScrollDatalist.get(ChartScrollDatalist.size()-1).getCandleDate();
                                string = string.substring(5);
                                String stripped = string.substring(1,string.length()-2);
                                // The last bar's time becomes the base that getSinglebar advances
                                // from. If no history arrives, barTime stays 0 and no live bar is
                                // ever sent. The last bar is the running candle that the ticks go
                                // on from.
                                barTime = Long.parseLong(stripped);
                                volume = ChartScrollDatalist.get(ChartScrollDatalist.size()-1).getVolume();
                                cOpen = open = ChartScrollDatalist.get(ChartScrollDatalist.size()-1).getOpenPrice();
                                // old_bid starts at the last close, so the first live tick extends
                                // this candle through the compare branches rather than reseeding
                                // it.
                                old_bid = cClose = close = ChartScrollDatalist.get(ChartScrollDatalist.size()-1).getClosePrice();
                                cHigh = high = ChartScrollDatalist.get(ChartScrollDatalist.size()-1).getHighPrice();
                                cLow = low = ChartScrollDatalist.get(ChartScrollDatalist.size()-1).getLowPrice();

                                webview.callHandler("testJavascriptHandler", new Gson().toJson(barlist), new WVJBWebView.WVJBResponseCallback() {
                                    @Override
                                    public void callback(Object data) {
                                        Log.d("Webview", "API CALL DONE");
                                    }
                                });
                            } else if (ChartScrollDatalist.size() == 1) {
                                BarPojo barPojo = new BarPojo();
                                barPojo.setClose(ChartScrollDatalist.get(0).getClosePrice());
                                barPojo.setHigh(ChartScrollDatalist.get(0).getHighPrice());
                                barPojo.setLow(ChartScrollDatalist.get(0).getLowPrice());
                                barPojo.setOpen(ChartScrollDatalist.get(0).getOpenPrice());
                                barPojo.setVolume(ChartScrollDatalist.get(0).getVolume());
                                String string = ChartScrollDatalist.get(0).getCandleDate();
                                string = string.substring(5);
                                String stripped = string.substring(1,string.length()-2);
                                ConvertUnixtimeStampToDate(Long.parseLong(stripped));
                                barPojo.setTime(Long.parseLong(stripped));
                                barTime = Long.parseLong(stripped);
                                volume = ChartScrollDatalist.get(0).getVolume();
                                cOpen = open = ChartScrollDatalist.get(0).getOpenPrice();
                                old_bid = cClose = close = ChartScrollDatalist.get(0).getClosePrice();
                                cHigh = high = ChartScrollDatalist.get(0).getHighPrice();
                                cLow = low = ChartScrollDatalist.get(0).getLowPrice();
                                webview.callHandler("Live_bar", new Gson().toJson(barPojo), new WVJBWebView.WVJBResponseCallback() {
                                    @Override
                                    public void callback(Object data) {
                                        Log.d("Webview", "API CALL DONE");
                                    }
                                });
                            }

                        } else {
                            // The non-positive SymID is turned into a message by errorCodes and
                            // shown as a snackbar.
                            String Error = ((MainActivity) (getActivity())).errorCodes(ChartScrollDatalist.get(0).getSymID());
                            ((MainActivity) (getActivity())).showSnackbar(Error);
                        }

                    } catch (Exception e) {
                        // Any failure while parsing or building bars, including a malformed candle
                        // date, is printed, and nothing further is sent to the page for this
                        // reply.
                        e.printStackTrace();
                    }

                } else {
                    // The error code may arrive quoted; a reply that is no code reads as 0.
                    int errorCode = LoginActivity.code(chartScrollDataPojo.getD());
                    // -201 opens the session dialog; any other code is shown as snackbar text from
                    // errorCodes.
                    if (errorCode == -201) {
                        ((MainActivity) getActivity()).showSessionDialog();

                    } else {
                        String Error = ((MainActivity) (getActivity())).errorCodes(errorCode);
                        ((MainActivity) (getActivity())).showSnackbar(Error);

                    }
                }

            }
        };
        // Observed with the activity as owner, so the observer follows the activity's lifecycle
        // rather than this view's; onCreateView registers it once per fragment instance.
        viewModel.getChartScrollDataResponse().observe(getActivity(), chartObserver);
    }

    /**
     * Removes this fragment's previous tick observer before adding a new one, so repeated resumes
     * leave only one in place.
     */
    public void observeLiveTicks(LiveMarketViewModel viewModel) {
        if (liveTickObserver != null)
        viewModel.getLiveNewTicks().removeObserver(liveTickObserver);
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                try {
                    // Payloads longer than five characters are tick data. Shorter ones are read as
                    // an integer error code and shown as a toast, and a non-numeric short payload
                    // throws and is only printed.
                    if (livemarketPojo.getD().length() > 5) {
                            newTickPojo = new Gson().fromJson(livemarketPojo.getD(), NewTickPojo.class);
                            LiveNewTicks = newTickPojo.getSymbols();
                            // Every tick batch is handed to Constants.updateDisplayList, whether
                            // or not it holds the chart symbol.
                            Constants.updateDisplayList(LiveNewTicks);
                            for (int i = 0; i < LiveNewTicks.size(); i++) {
                                // Ticks are matched by comparing symbolID with the tick's numeric
                                // id as text.
                                if (symbolID.equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {
                                    new_bid = LiveNewTicks.get(i).getB();
                                    BarPojo barPojo = new BarPojo();
                                    // An old_bid of 0 means no tick since the last reset. The
                                    // first tick for the symbol therefore falls to the else
                                    // branch, which seeds all four candle values; until that
                                    // happens the guard below blocks sending. Later ticks keep
                                    // the candle's open, highest and lowest values.
                                    if (new_bid >= old_bid && old_bid > 0) {
                                        // E.g. with open 1.10, high 1.12, low 1.09 and old_bid
                                        // 1.11, a bid of 1.13 sends O 1.10 H 1.13 L 1.09 C 1.13; a
                                        // later 1.08 lowers cLow to 1.08 and sends close 1.08.
                                        cHigh = Math.max(cHigh, new_bid);
                                        barPojo.setOpen(cOpen);
                                        barPojo.setLow(cLow);
                                        barPojo.setHigh(cHigh);
                                        barPojo.setClose(new_bid);
                                        Log.d("shiva", "new_bid is higher");

                                    } else if (new_bid < old_bid && old_bid > 0) {
                                        cLow = Math.min(cLow, new_bid);
                                        barPojo.setOpen(cOpen);
                                        barPojo.setLow(cLow);
                                        barPojo.setHigh(cHigh);
                                        barPojo.setClose(new_bid);
                                        Log.d("shiva", "new_bid is low");
                                    } else {
                                        cOpen = new_bid;
                                        cClose = new_bid;
                                        cLow = new_bid;
                                        cHigh = new_bid;
                                        barPojo.setClose(new_bid);
                                        barPojo.setHigh(new_bid);
                                        barPojo.setLow(new_bid);
                                        barPojo.setOpen(new_bid);
                                    }
                                    // Each matched tick becomes the base for the next comparison.
                                    old_bid = new_bid;
                                    barPojo.setVolume(0);
                                    // All tick bars within one candle carry the same barTime; only
                                    // getSinglebar and a new history reply move it.
                                    barPojo.setTime(barTime);
                                    if (barTime > 0 && cClose > 0 && cOpen > 0 &&
                                            cLow > 0 && cHigh > 0) {
                                        // cClose follows the bid only once a bar is sent, and
                                        // getSinglebar reads it as the closing price.
                                        cClose = new_bid;
                                        webview.callHandler("Live_bar", new Gson().toJson(barPojo), new WVJBWebView.WVJBResponseCallback() {
                                            @Override
                                            public void callback(Object data) {
                                                Log.d("Webview", "API CALL DONE");
                                            }
                                        });
                                    }
                                }
                            }
                    } else {
                            int ErrorCode = 0;
                            ErrorCode = Integer.parseInt(livemarketPojo.getD());
                            String Error = ((MainActivity) (getActivity())).errorCodes(ErrorCode);
                            Toast.makeText(getActivity(), Error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        viewModel.getLiveNewTicks().observe(getActivity(), liveTickObserver);
    }

    /**
     * Forwards to the listener only while one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Formats the millisecond value in New York time and parses it back, then divides by 1000. The
     * round trip drops the milliseconds, so 1600000000123 returns "1600000000"; a parse failure
     * returns "0".
     */
    public String ConvertUnixtimeStampToDate(long value) {
        Date date = new Date(value);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        String formattedDate = sdf.format(date);
        System.out.println(formattedDate);
        long epoch_time;
        try {
            date = sdf.parse(formattedDate);
            epoch_time = date.getTime() / 1000;

        } catch (ParseException e) {
            e.printStackTrace();
            epoch_time = 0;
        }
        return String.valueOf(epoch_time);
    }

    /**
     * Bridge-aware client: the constructor hands it the WebView, and URL loading is left to the
     * base class.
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

    @Override
    public void onResume() {
        super.onResume();
        // observeLiveTicks replaces the observer of an earlier resume, and onStop removes it.
        observeLiveTicks(MainActivity.liveMarketViewModel);
        ((MainActivity) getActivity()).updateViewForBacksack(1);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Removes the observer from the same view model that onResume added it to, so ticks stop
        // reaching the chart while the fragment is stopped.
        if (liveTickObserver != null)
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Tears down the WebView: it detaches the view from parent first, then clears it, blanks the
     * page, pauses and destroys it. webview is left null, so this can run only once, and the
     * handlers and observers above must not reach webview afterwards.
     */
    public void destroyWebView() {

        parent.removeAllViews();
        webview.clearHistory();

        // Passing true also clears the disk cache.
        webview.clearCache(true);

        // Loading about:blank replaces the chart page before the view is destroyed.
        webview.loadUrl("about:blank");

        webview.onPause();
        webview.removeAllViews();
        webview.destroyDrawingCache();

        webview.destroy();

        // Null out the reference so that it isn't reused.
        webview = null;
        Log.d("chart", "chart destroyed");
    }
}
