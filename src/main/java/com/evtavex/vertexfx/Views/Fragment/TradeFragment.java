/*
 * A trading screen that shows the bid and ask of one chosen symbol, refreshes them from live tick
 * messages, and places buy or sell market orders. initializeViews gets two activity-scoped view
 * models, binds the widgets and opens the market tab. onCreateView then registers a tick observer
 * and an order-result observer. updateView picks the symbol to follow, and each tick batch is
 * matched to it by id: the new price turns green if it rose or red if it fell, then replaces the
 * old value. A buy or sell click calls newOrder, and the result comes back through the order
 * observer as a toast or snackbar.
 */
package com.evtavex.vertexfx.Views.Fragment;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OrderPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * The fragment is its own click listener, so the single onClick switch handles every tab and
 * button registered in initializeViews.
 */
public class TradeFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;

//    Layout Variable
    View view;

    //Live Ticks
    List<NewTickPojo.Symbol>LiveNewTicks=new ArrayList<>();
    /**
     * Kept as a field so observeLiveTicks and onStop can remove the exact instance that was
     * registered. It is null until observeLiveTicks first runs.
     */
    public Observer liveTickObserver;

    public TradeFragment() {
        // Required empty public constructor
    }


    /**
     * Neither parameter is stored; the fragment gets an empty arguments Bundle.
     */
    public static TradeFragment newInstance(String param1, String param2) {
        TradeFragment fragment = new TradeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         view= inflater.inflate(R.layout.fragment_trade, container, false);

        // initializeViews must come first. It assigns liveMarketViewModel and viewModel, which the
        // two observe calls below need, and it finds widgets through view, so view must already be
        // inflated.
        initializeViews();

        // onResume calls observeLiveTicks again right after this. On first display the observer is
        // therefore registered twice, and the second call removes the first instance before adding
        // a new one.
        observeLiveTicks(liveMarketViewModel);
        observeOrder(viewModel);
        return view;

    }

    SessionData session;
    public LiveMarketViewModel liveMarketViewModel;
    OrderViewModel viewModel;
    //Ui Control
    LinearLayout layout_market_tab,layout_entry_tab,layout_buy_limit_parent,layout_buy_limit,layout_sell_limit,layout_buy_stop,layout_sell_stop,layoutBuySell,layout_place_order,layout_buy,layout_sell;
    CardView card_market;
    TextView text_market_tab,text_entry_tab,text_buy_limit,text_sell_limit,text_buy_stop,text_sell_stop,trade_symbol,bidValue,askValue;
    EditText amount,ai_price,sl,tp;
    ImageView image_market_tab,image_entry_tab,image_buy_limit,image_sell_limit,image_buy_stop,image_sell_stop;
    /**
     * Every cast of getActivity() to MainActivity means this fragment works only inside that
     * activity.
     */
    public void initializeViews(){
        // Scoped to the activity, so these view models are shared with other fragments of the same
        // activity and survive a recreation of this fragment's view.
        liveMarketViewModel = ViewModelProviders.of(getActivity()).get(LiveMarketViewModel.class);
        viewModel = ViewModelProviders.of(getActivity()).get(OrderViewModel.class);

        ((MainActivity)getActivity()).hideSwitch();
        ((MainActivity)getActivity()).hideFilter();

//        initialize Session
        session=new SessionData(getActivity());

        layout_market_tab=(LinearLayout) view.findViewById(R.id.layout_market_tab);
        layout_entry_tab=(LinearLayout) view.findViewById(R.id.layout_entry_tab);
        layout_buy_limit_parent=(LinearLayout) view.findViewById(R.id.layout_buy_limit_parent);
        layout_buy_limit=(LinearLayout) view.findViewById(R.id.layout_buy_limit);
        layout_sell_limit=(LinearLayout) view.findViewById(R.id.layout_sell_limit);
        layout_buy_stop=(LinearLayout) view.findViewById(R.id.layout_buy_stop);
        layout_sell_stop=(LinearLayout) view.findViewById(R.id.layout_sell_stop);
        layoutBuySell=(LinearLayout) view.findViewById(R.id.layoutBuySell);
        layout_place_order=(LinearLayout) view.findViewById(R.id.layout_place_order);
        layout_buy=(LinearLayout) view.findViewById(R.id.layout_buy);
        layout_sell=(LinearLayout) view.findViewById(R.id.layout_sell);
        card_market=(CardView) view.findViewById(R.id.card_market);
        text_market_tab =(TextView) view.findViewById(R.id.text_market_tab);
        text_entry_tab =(TextView) view.findViewById(R.id.text_entry_tab);
        text_buy_limit =(TextView) view.findViewById(R.id.text_buy_limit);
        text_sell_limit =(TextView) view.findViewById(R.id.text_sell_limit);
        text_buy_stop =(TextView) view.findViewById(R.id.text_buy_stop);
        text_sell_stop =(TextView) view.findViewById(R.id.text_sell_stop);
        trade_symbol =(TextView) view.findViewById(R.id.trade_symbol);
        bidValue =(TextView) view.findViewById(R.id.bidValue);
        askValue =(TextView) view.findViewById(R.id.askValue);
        amount=(EditText) view.findViewById(R.id.amount);
        ai_price=(EditText) view.findViewById(R.id.ai_price);
        sl=(EditText) view.findViewById(R.id.sl);
        tp=(EditText) view.findViewById(R.id.tp);
        image_market_tab=(ImageView) view.findViewById(R.id.image_market_tab);
        image_entry_tab=(ImageView) view.findViewById(R.id.image_entry_tab);
        image_buy_limit=(ImageView) view.findViewById(R.id.image_buy_limit);
        image_sell_limit=(ImageView) view.findViewById(R.id.image_sell_limit);
        image_buy_stop=(ImageView) view.findViewById(R.id.image_buy_stop);
        image_sell_stop=(ImageView) view.findViewById(R.id.image_sell_stop);



        // Each clickable layout leads into onClick. layout_buy_limit_parent and card_market get no
        // listener and only change visibility.
        layout_market_tab.setOnClickListener(this);
        layout_entry_tab.setOnClickListener(this);
        layout_buy_limit.setOnClickListener(this);
        layout_sell_limit.setOnClickListener(this);
        layout_buy_stop.setOnClickListener(this);
        layout_sell_stop.setOnClickListener(this);
        layout_buy.setOnClickListener(this);
        layout_sell.setOnClickListener(this);
        layout_place_order.setOnClickListener(this);

        // Starts on the market tab, so the buy and sell buttons are shown and the place-order
        // button is hidden.
        showMarketTab();
    }

    public void observeLiveTicks(LiveMarketViewModel liveMarketViewModel) {
        // Called again on each resume; the new observer replaces the one before.
        if (liveTickObserver != null)
        liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
        liveTickObserver=new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                System.out.println("Live Tick Response from trade starts: ");

                try {
                    // The d text is treated by length: more than five characters is parsed as a
                    // JSON tick batch, anything else as a numeric error code. For example, a d of
                    // "-3" has length 2, so it is parsed to -3, passed to MainActivity.errorCodes,
                    // and the result is shown in a toast.
                    if (livemarketPojo.getD().length()>5){
                        newTickPojo=new Gson().fromJson(livemarketPojo.getD(),NewTickPojo.class);
                        LiveNewTicks = newTickPojo.getSymbols();
                        // updating display list
                        Constants.updateDisplayList(LiveNewTicks);
                        // The batch always reaches Constants.updateDisplayList, but it changes
                        // this screen only after updateView has chosen a symbol.
                        if (liveTicks!=null){
                            for (int i=0; i<LiveNewTicks.size(); i++){
                               // The tick's getI() value is turned into text and compared with the
                               // chosen symbol's id, ignoring case.
                               if (liveTicks.getiD().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))){
                                   // The colour comes from comparing the new price with the text
                                   // still on screen, so the text must be replaced only
                                   // afterwards. With 1.1050 shown, a tick of 1.1052 gives green,
                                   // 1.1048 gives red, and an equal price keeps the last colour.
                                   // On-screen text that is not a number throws, and the catch
                                   // skips the rest of the batch.
                                   if (LiveNewTicks.get(i).getA()>Double.parseDouble(askValue.getText().toString())){
                                       askValue.setTextColor(getActivity().getResources().getColor(R.color.green_text));
                                   }else if (LiveNewTicks.get(i).getA()<Double.parseDouble(askValue.getText().toString())){
                                       askValue.setTextColor(getActivity().getResources().getColor(R.color.red_text));
                                   }
                                   if (LiveNewTicks.get(i).getB()>Double.parseDouble(bidValue.getText().toString())){
                                       bidValue.setTextColor(getActivity().getResources().getColor(R.color.green_text));
                                   }else if (LiveNewTicks.get(i).getB()<Double.parseDouble(bidValue.getText().toString())){
                                       bidValue.setTextColor(getActivity().getResources().getColor(R.color.red_text));
                                   }
                                   // Written after the colour checks so the next tick compares
                                   // against this price.
                                   askValue.setText(String.valueOf(LiveNewTicks.get(i).getA()));
                                   bidValue.setText(String.valueOf(LiveNewTicks.get(i).getB()));
                               }
                            }
                        }
                    }else {
                        int error_code=Integer.parseInt(livemarketPojo.getD());
                        String message=((MainActivity)getActivity()).errorCodes(error_code);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    // Any failure, such as a null message, a malformed batch or a non-numeric
                    // error code, is only printed, and the observer stays registered.
                    e.printStackTrace();
                }
            }
        };

        // The activity is the lifecycle owner, so this observer outlives the fragment's view. That
        // is why it is removed by hand before each re-registration and in onStop.
        liveMarketViewModel.getLiveNewTicks().observe(getActivity(),liveTickObserver);
    }

    /**
     * An order response's d is either a JSON array whose first element is a number written as a
     * string, or a single value. A positive number is the new position's id: it shows a toast and
     * calls MainActivity.updateView with the first entry of MarketFragment.LiveMarketListSymbols.
     * Zero or a negative number goes through errorCodes to a snackbar.
     */
    public void observeOrder(OrderViewModel viewModel) {
        // Bound to the view's lifecycle, so a recreated view does not add a second observer.
        viewModel.getOrder().observe(getViewLifecycleOwner(), new Observer<OrderPojo>() {
            @Override
            public void onChanged(@Nullable OrderPojo orderPojo) {
                ((MainActivity)getActivity()).HideDialog();
                try {
                    System.out.println("Order Response :"+new Gson().toJson(orderPojo));
                    // JSONTokener.nextValue returns a JSONArray for text starting with a bracket,
                    // and otherwise a string, number or other single JSON value.
                    Object json = new JSONTokener(orderPojo.getD()).nextValue();
                    if (json instanceof JSONArray){
                        TypeToken<ArrayList<String>> orderToken = new TypeToken<ArrayList<String>>(){};
                        orderResponse=new Gson().fromJson(orderPojo.getD(),orderToken.getType());
                        System.out.println("Order Response :"+orderResponse.get(0));
                        System.out.println("Order Response is array");
                        // For example, a d of ["1542"] gives position_id 1542 and a success toast,
                        // while ["-5"] gives -5 and the matching error message.
                        int position_id=Integer.parseInt(orderResponse.get(0));
                        if (position_id>0){
                            Toast.makeText(getActivity(), "Position "+orderResponse.get(0)+" has been created", Toast.LENGTH_SHORT).show();
                            ((MainActivity)getActivity()).updateView(0,MarketFragment.LiveMarketListSymbols.get(0));
                        }else {
                            String message=((MainActivity)getActivity()).errorCodes(Integer.parseInt(orderResponse.get(0)));
                            ((MainActivity)getActivity()).showSnackbar(message);
                        }
                    }else {
                        System.out.println("Order Response :"+new Gson().toJson(json));
                        // The value is turned back into JSON text with Gson and one leading and
                        // one trailing quote are stripped before parsing. A string "17" and a bare
                        // number 17 both give 17. A decimal such as 17.0 fails parseInt and lands
                        // in the catch, which shows "Request failed".
                        int statuscode=Integer.parseInt(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                        System.out.println("Order Response :"+statuscode);
                        if (statuscode>0){
                            Toast.makeText(getActivity(), "Position "+statuscode+" has been created", Toast.LENGTH_SHORT).show();
                            ((MainActivity)getActivity()).updateView(0,MarketFragment.LiveMarketListSymbols.get(0));
                        }else {
                            String message=((MainActivity)getActivity()).errorCodes(statuscode);
                            ((MainActivity)getActivity()).showSnackbar(message);
                        }
                    }
                }catch (Exception e){
                    ((MainActivity)getActivity()).showSnackbar("Request failed");
                }
            }
        });


    }



    /**
     * Forwards the uri only while a listener is set; onDetach clears it.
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



    @Override
    public void onClick(View v) {
        switch (v.getId()){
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

            case R.id.layout_place_order:
                newLimitOrder();
                break;

            case R.id.layout_buy:
                // Only blank text is refused here; newOrder checks whether the text is a number.
                if (amount.getText().toString().trim().length()>0){
                    // 1 means buy and -1 means sell, passed unchanged to
                    // ProjectRepository.newOrder.
                    newOrder(1);
                }else {
                    ((MainActivity)getActivity()).showSnackbar("Amount cannot be empty");
                }
                break;

            case R.id.layout_sell:
                if (amount.getText().toString().trim().length()>0){
                    newOrder(-1);
                }else {
                    ((MainActivity)getActivity()).showSnackbar("Amount cannot be empty");
                }
                break;

            default:
                break;
        }
    }

    /**
     * The market and entry tabs switch the same two bottom areas. Market shows layoutBuySell and
     * hides layout_place_order; entry does the reverse.
     */
    public void showMarketTab(){
        image_market_tab.setVisibility(View.VISIBLE);
        image_entry_tab.setVisibility(View.INVISIBLE);
        layout_buy_limit_parent.setVisibility(View.GONE);
        card_market.setVisibility(View.VISIBLE);
        text_market_tab.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_entry_tab.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.VISIBLE);
        layout_place_order.setVisibility(View.GONE);
    }

    public void showEntryTab(){
        image_market_tab.setVisibility(View.INVISIBLE);
        image_entry_tab.setVisibility(View.VISIBLE);
        layout_buy_limit_parent.setVisibility(View.VISIBLE);
        text_market_tab.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_entry_tab.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the four entry sub-tabs sets LimitType, marks its own indicator and text as
     * selected, and greys the other three. The sub-tab selected last decides the LimitType value.
     */
    public void showBuyLimitTab(){
        LimitType=1;
        image_buy_limit.setVisibility(View.VISIBLE);
        image_sell_limit.setVisibility(View.INVISIBLE);
        image_buy_stop.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.INVISIBLE);
        text_buy_limit.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_sell_limit.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_buy_stop.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_sell_stop.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);
    }

    public void showSellLimitTab(){
        LimitType=-1;
        image_sell_limit.setVisibility(View.VISIBLE);
        image_buy_limit.setVisibility(View.INVISIBLE);
        image_buy_stop.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.INVISIBLE);
        text_sell_limit.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_buy_limit.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_buy_stop.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_sell_stop.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);


    }

    public void showBuyStopTab(){
        LimitType=2;
        image_buy_stop.setVisibility(View.VISIBLE);
        image_sell_limit.setVisibility(View.INVISIBLE);
        image_buy_limit.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.INVISIBLE);
        text_buy_stop.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_sell_limit.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_buy_limit.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_sell_stop.setTextColor(getActivity().getResources().getColor(R.color.text_grey));

        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);
    }

    public void showSellStopTab(){
        LimitType=-2;
        image_buy_limit.setVisibility(View.INVISIBLE);
        image_sell_limit.setVisibility(View.INVISIBLE);
        image_buy_stop.setVisibility(View.INVISIBLE);
        image_sell_stop.setVisibility(View.VISIBLE);
        text_sell_stop.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_sell_limit.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_buy_stop.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        text_buy_limit.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        layoutBuySell.setVisibility(View.GONE);
        layout_place_order.setVisibility(View.VISIBLE);
    }

    LiveMarketModel.D liveTicks;

    /**
     * Must run after onCreateView because it writes into widgets bound there. It sets the symbol
     * the tick observer follows and the symbolID that newOrder sends. An id that is not an integer
     * throws NumberFormatException to the caller, after the texts have already been set.
     */
    public void updateView(LiveMarketModel.D liveTicks){
        this.liveTicks=liveTicks;
        trade_symbol.setText(liveTicks.getName());
        askValue.setText(liveTicks.getAsk());
        bidValue.setText(liveTicks.getBid());
        symbolID=Integer.parseInt(liveTicks.getiD());
    }

    int symbolID;

    public void newOrder(int side){
        //side=-1 for sell side=1 for buy
        // The amount field has only been checked to be non-blank; text that is not a number is
        // refused before the dialog shows. symbolID is 0 until updateView has run.
        double lots;
        try {
            lots = Double.parseDouble(amount.getText().toString());
        } catch (NumberFormatException e) {
            ((MainActivity)getActivity()).showSnackbar("Amount cannot be empty");
            return;
        }
        ((MainActivity)getActivity()).ShowDialog("Placing Order");
        // The result arrives asynchronously through the order LiveData in viewModel, where
        // observeOrder hides the dialog. Constants.accountID is read at the moment of the call.
        ProjectRepository.getInstance().newOrder(viewModel, Constants.accountID,symbolID,side,lots,getActivity());
    }

    int LimitType=1;   //1 buy limit, -1 sell limit, 2 buy stop, -2 sell stop

    /**
     * Checks amount, price, SL and TP in that order and reports only the first empty one. Unlike
     * the buy and sell path it does not trim, so a field holding only spaces counts as filled.
     */
    public void newLimitOrder(){
        if (amount.getText().toString().length()>0){
            if (ai_price.getText().toString().length()>0) {
                if (sl.getText().toString().length()>0) {
                    if (tp.getText().toString().length()>0) {
                        ((MainActivity) getActivity()).ShowDialog("Placing Order");

                    }else {
                        ((MainActivity)getActivity()).showSnackbar("TP cannot be empty");
                    }
                }else {
                    ((MainActivity)getActivity()).showSnackbar("SL cannot be empty");
                }
            }else {
                ((MainActivity)getActivity()).showSnackbar("AI Price cannot be empty");
            }
        }else {
            ((MainActivity)getActivity()).showSnackbar("Amount cannot be empty");
        }
    }

    /**
     * Callback for a host that wants the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Latest parsed tick batch, replaced on every message longer than five characters.
     */
    NewTickPojo newTickPojo;
    /**
     * First element is read as the order result; replaced on each array-form response.
     */
    List<String>orderResponse=new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Timer Started OnResume");
        // The tick observer removed in onStop is added again.
        observeLiveTicks(liveMarketViewModel);
        // Timer(true) runs on a daemon thread, so it does not keep the process alive; onStop
        // cancels this instance.
        t = new Timer( true );
        System.out.println("Timer Started from trade");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("Timer Stopped from trade");
        System.out.println("Live Tick Response from trade Stops: ");
        // Stops tick updates while the fragment is not visible; onResume registers a new observer.
        liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
        t.cancel();
    }

    Timer t;


}
