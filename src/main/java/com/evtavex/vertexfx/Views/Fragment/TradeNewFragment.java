/*
 * Shows a trading account's open positions and pending orders as two tabs, each a RecyclerView
 * with an adapter, a search filter, select-all with bulk close and a per-row action dialog. Rows
 * and results arrive through LiveData in ViewModels scoped to the host MainActivity.
 * ProjectRepository calls fill them, and the observers here read each reply's getD() string as
 * either a JSON array of rows or a single numeric code, whose error values go to MainActivity.
 * Every loading path copies pip location from MarketFragment.LiveMarketListSymbols. List observers
 * attach in onResume and detach in onPause or onStop, while pending-order prices follow live ticks
 * that are parsed off the main thread.
 */
package com.evtavex.vertexfx.Views.Fragment;

import android.app.Activity;
import android.app.Dialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.OpenOrderListAdapter;
import com.evtavex.vertexfx.Adapters.PendingOrderListAdapter;
import com.evtavex.vertexfx.Model.CloseByHedgePojo;
import com.evtavex.vertexfx.Model.CloseOrderPojo;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.Model.OpenPositionVisibleItems;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.CloseByHedgeViewModel;
import com.evtavex.vertexfx.ViewModels.CloseOrderViewModel;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.OpenOrdersViewModel;
import com.evtavex.vertexfx.ViewModels.PLViewModel;
import com.evtavex.vertexfx.ViewModels.PendingOrderViewModel;
import com.evtavex.vertexfx.Views.Activities.CloseByHedgeActivity;
import com.evtavex.vertexfx.Views.Activities.ClosebyPositionActivity;
import com.evtavex.vertexfx.Views.Activities.DeliveryActivity;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.evtavex.vertexfx.Views.Activities.ManagePositionActivity;
import com.evtavex.vertexfx.Views.Activities.ModifyOrdersActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Implements View.OnClickListener so that the two tab headers and the two scroll-to-end buttons
 * all route through the single switch in onClick. The other buttons get their own anonymous
 * listeners in initializeViews.
 */
public class TradeNewFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls. When it is already set, the layout is not inflated again,
     * and initializeViews and the two close observers are not set up a second time.
     */
    View view;
    /**
     * Both this and activity are assigned in onAttach. The activity field is what the list
     * observers cast to MainActivity and what the repository calls receive.
     */
    Context mContext;
    private OnFragmentInteractionListener mListener;
    Activity activity;
    LinearLayout openPosition, openOrder, layout_open_position, layout_open_order, checkSelectAll,
    checkCloseAll, checkSelectAllOrder, checkCloseAllOrder, layoutback,layoutSwitch,layoutSearch;
    TextView text_open_position, text_open_order,msgOrder,msg;
    ImageView image_open_position, image_open_order, img_scroll;
    private ImageView img_scroll_open_order;
    RecyclerView openList, openOrderList;
    TextView text_select, text_select_order,tvMToolText;
    LinearLayoutManager mLayoutManager, mLayoutManager1;
    SearchView search_list;
    SessionData session;
    //Observer
    Observer openOrdersListObserver;
    Observer closeOrderObserver;
    Observer closeByHedgeObserver;
    Observer pendingOrdersListObserver;
    Observer plObserver;
    /**
     * Public, and removed in onStop when non-null. It is replaced each time observeLiveTicks runs.
     */
    public Observer liveTickObserver;
    //Adapter
    OpenOrderListAdapter adapter;
    OpenOrderListAdapter.OpenOrderItemClickListener listener;
    PendingOrderListAdapter.OpenOrderItemClickListener listener_pending;
    PendingOrderListAdapter adapterOpen;
    //ViewModels
    OpenOrdersViewModel openOrdersViewModel;
    CloseOrderViewModel closeOrderViewModel;
    CloseByHedgeViewModel closeByHedgeViewModel;
    PendingOrderViewModel pendingOrdersViewModel;
    PLViewModel plViewModel;
    //Lists
    List<OpenPositionPojo.D> OpenPositionlist = new ArrayList<>();
    /**
     * Filled by the pending-orders observer. The live-tick task also reads and updates it on a
     * background thread. When its only row has a null symbol name, the list counts as empty for
     * refetching in showOpenOrderTab.
     */
    List<OpenPositionPojo.D> PendingPositionlist = new ArrayList<>();
    List<OpenPositionVisibleItems> PendingPositionlistVisible = new ArrayList<>();
    /**
     * Static, so code outside this instance can read it. getVisibleItemList replaces it with a new
     * list instead of clearing it, so a caller holding the old reference keeps the old contents.
     */
    public static List<OpenPositionVisibleItems> OpenPositionlistVisible=new ArrayList<>();
    public static List<OpenPositionPojo.D> OpenPositionlistVisibleForPl;
    /**
     * Each flag is 0 or 1 and is toggled by its SELECT ALL button. The matching close-all button
     * acts only while its flag is 1. A flag becomes 1 only when its adapter is non-null.
     */
    int isSelectAll = 0, isSelectAllOrder = 0;
    /**
     * Both hedge lists are rebuilt from scratch on each closeAllByHedge call and then consumed by
     * closeAllHedge.
     */
    List<OpenPositionPojo.D> PairListForHedge;
    List<OpenPositionPojo.D> SelectedSymbolForHedge;
    List<String> PL  = new ArrayList<>();
    /**
     * Overwritten by the close observers with the parsed string array. Its first element is read
     * as the result code.
     */
    List<String> response = new ArrayList<>();
    String ticket1, ticket2,lots;
    Dialog dialog;
    int pos=0;
    int position;
    /**
     * 0 means the open-positions tab and 1 means the pending-orders tab. It chooses which adapter
     * the search box filters and which list onResume reloads.
     */
    int currentTab=0;
    Timer timerT;
    /**
     * Cancelled, when non-null, before either bulk close sends its requests.
     */
    public TimerTask timerTask;
    /**
     * Replaced by the symbol list of each live-tick message, which the background task then walks.
     */
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    NewTickPojo newTickPojo;
    public TradeNewFragment() {
        // Required empty public constructor

    }
    /**
     * Both parameters are ignored. The fragment receives an empty arguments bundle.
     */
    public static TradeNewFragment newInstance(String param1, String param2) {
        TradeNewFragment fragment = new TradeNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // After a 500 ms delay the visible-row list is rebuilt. getVisibleItemList counts attached
        // children, and it finds none until the RecyclerView has laid out.
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getVisibleItemList();
                }
            },500);


        }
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
        if(view==null){
            view= inflater.inflate(R.layout.fragment_trade_new, container, false);
            initializeViews();
            observeCloseOrder(closeOrderViewModel);
            observeCloseByHedge(closeByHedgeViewModel);
        }
        else {
            if(currentTab==1){
                getOpenPendingList(1);
            }
            else {
                loadOpenOrderListFromMain();
            }
        }

        // Whatever branch ran above, the header is reset to the open-positions tab and currentTab
        // to 0. A reload started for tab 1 therefore happens while the positions tab is shown.
        image_open_position.setVisibility(View.VISIBLE);
        image_open_order.setVisibility(View.INVISIBLE);
        text_open_position.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_open_order.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        openPosition.setVisibility(View.VISIBLE);
        openOrder.setVisibility(View.GONE);
        currentTab=0;
        return view;
    }

    public void initializeViews(){
        session=new SessionData(getActivity());
        // The ViewModels are scoped to the activity, not the fragment. They are shared with
        // anything else in MainActivity that asks for the same class, including the repository
        // calls made with these instances.
        openOrdersViewModel = ViewModelProviders.of(getActivity()).get(OpenOrdersViewModel.class);
        pendingOrdersViewModel = ViewModelProviders.of(getActivity()).get(PendingOrderViewModel.class);
        closeOrderViewModel = ViewModelProviders.of(getActivity()).get(CloseOrderViewModel.class);
        closeByHedgeViewModel = ViewModelProviders.of(getActivity()).get(CloseByHedgeViewModel.class);
     ((MainActivity)getActivity()).hideSwitch();
     ((MainActivity)getActivity()).hideFilter();
        openPosition = (LinearLayout) view.findViewById(R.id.openPosition);
        openOrder = (LinearLayout) view.findViewById(R.id.openOrder);
        //Toolbar
        layout_open_position = (LinearLayout) view.findViewById(R.id.layout_open_position);
        layout_open_order = (LinearLayout) view.findViewById(R.id.layout_open_order);
        text_open_position = (TextView) view.findViewById(R.id.text_open_position);
        text_open_order = (TextView) view.findViewById(R.id.text_open_order);
        image_open_position = (ImageView) view.findViewById(R.id.image_open_position);
        image_open_order = (ImageView) view.findViewById(R.id.image_open_order);
        img_scroll=(ImageView)view.findViewById(R.id.img_scroll);
        img_scroll_open_order=(ImageView)view.findViewById(R.id.img_scroll_open_order);
        img_scroll_open_order.setOnClickListener(this);
        img_scroll.setOnClickListener(this);

        layout_open_position.setOnClickListener(this);
        layout_open_order.setOnClickListener(this);
        checkSelectAll = (LinearLayout) view.findViewById(R.id.checkSelectAll);
         checkCloseAll = (LinearLayout) view.findViewById(R.id.checkCloseAll);
        // The close-all buttons start disabled. Only the matching select-all toggle enables them.
        checkCloseAll.setEnabled(false);
        checkSelectAllOrder = (LinearLayout) view.findViewById(R.id.checkSelectAllOrder);
        checkCloseAllOrder = (LinearLayout) view.findViewById(R.id.checkCloseAllOrder);
        checkCloseAllOrder.setEnabled(false);
        text_select = (TextView) view.findViewById(R.id.text_select);
        text_select_order = (TextView) view.findViewById(R.id.text_select_order);
        search_list=(SearchView)view.findViewById(R.id.search_list);
        openList=(RecyclerView)view.findViewById(R.id.openList);
        msg=(TextView)view.findViewById(R.id.msg);
        openOrderList=(RecyclerView)view.findViewById(R.id.openOrderList);
        msgOrder=(TextView)view.findViewById(R.id.msgOrder);
        mLayoutManager = new LinearLayoutManager(getActivity());
        openList.setLayoutManager(mLayoutManager);
        openList.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager1 = new LinearLayoutManager(getActivity());
        openOrderList.setLayoutManager(mLayoutManager1);
        openOrderList.setItemAnimator(new DefaultItemAnimator());
        // The search box is expanded and shows its hint but has no focus, so it does not grab
        // input when the fragment opens.
        search_list.setActivated(true);
        search_list.setQueryHint("Type your keyword here");
        search_list.onActionViewExpanded();
        search_list.setIconified(false);
        search_list.clearFocus();
        search_list.setFocusable(false);
        // A tap on a row opens the action dialog for that row. The pos argument is passed on, but
        // neither dialog method reads it.
        listener = new OpenOrderListAdapter.OpenOrderItemClickListener() {
            @Override
            public void onClick(int pos, OpenPositionPojo.D openOrders) {
                showDialog(openOrders,pos);
            }
        };
        listener_pending = new PendingOrderListAdapter.OpenOrderItemClickListener() {
            @Override
            public void onClick(int pos, OpenPositionPojo.D openOrders) {
                showDialogPending(openOrders,pos);
            }
        };
        // Each keystroke filters the adapter of the current tab. Returning false leaves
        // SearchView's default handling in place.
        search_list.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(currentTab==0){
                    if(adapter!=null){
                        adapter.getFilter().filter(newText);
                    }
                }
                else {
                    if(adapterOpen!=null){
                        adapterOpen.getFilter().filter(newText);
                    }
                }

                return false;
            }
        });
       // Toggles between selecting and unselecting every row in the positions adapter, keeping the
       // button text and the close-all enabled state in step with isSelectAll.
       checkSelectAll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(adapter!=null) {
                   if (isSelectAll == 0) {
                       adapter.selectAll();
                       isSelectAll = 1;
                       checkCloseAll.setEnabled(true);
                       text_select.setText("UNSELECT ALL");

                   } else {
                       isSelectAll = 0;
                       adapter.unselectAll();
                       checkCloseAll.setEnabled(false);
                       text_select.setText("SELECT ALL");
                   }
               }
           }
       });
       checkCloseAll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Any pending timer task is cancelled before requests go out.
               if (timerTask != null) {
                   timerTask.cancel();
               }
               // adapter is used without a null check here. isSelectAll can only be 1 after the
               // select-all handler ran with a non-null adapter.
               if (isSelectAll == 1) {
                   // closeAll sends one close request for every entry in the adapter's list. The
                   // selection is then cleared whatever the requests return.
                   closeAll();
                   isSelectAll = 0;
                   adapter.unselectAll();
                   checkCloseAll.setEnabled(false);
                   text_select.setText("SELECT ALL");
               }
           }
       });
        checkSelectAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapterOpen!=null) {
                    if (isSelectAllOrder == 0) {
                        adapterOpen.selectAll();
                        isSelectAllOrder = 1;
                        checkCloseAllOrder.setEnabled(true);
                        text_select_order.setText("UNSELECT ALL");
                    } else {
                        isSelectAllOrder = 0;
                        adapterOpen.unselectAll();
                        checkCloseAllOrder.setEnabled(false);
                        text_select_order.setText("SELECT ALL");
                    }
                }
            }
        });

        // Cancels every row in the pending-orders adapter, then clears the selection the same way
        // as the positions close-all.
        checkCloseAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapterOpen!=null) {
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    if (isSelectAllOrder == 1) {
                        closeAllOrders();
                        isSelectAllOrder = 0;
                        adapterOpen.unselectAll();
                        checkCloseAllOrder.setEnabled(false);
                        text_select_order.setText("SELECT ALL");
                    }
                }
            }
        });
        openList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("Recylerview","Newstate"+newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. The visible-row list is rebuilt once
                // a scroll settles instead of on every scroll frame.
                if(newState==0){
                    getVisibleItemList();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // This listener only logs. Visible pending rows are recomputed only after a pending-orders
        // load.
        openOrderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("Recylerview","Newstate"+newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    //Observers
    public void observeCloseByHedge(CloseByHedgeViewModel closeByHedgeViewModel) {
        // Handles close-by-hedge replies. An array reply's first element is the code, and any
        // value up to 0 counts as an error. A scalar reply is an error only when it is below 0.
        // -201 opens MainActivity's session dialog, and other error codes become snackbar text
        // from errorCodes.
        closeByHedgeObserver = new Observer<CloseByHedgePojo>() {
            @Override
            public void onChanged(@Nullable CloseByHedgePojo closeByHedgePojo) {
                try {
                    // JSONTokener tells a JSON array apart from a bare value, so one observer can
                    // handle both reply shapes.
                    Object json = new JSONTokener(closeByHedgePojo.getD()).nextValue();
                    if (json instanceof JSONArray) {
                        TypeToken<ArrayList<String>> token = new TypeToken<ArrayList<String>>() {
                        };

                        response = new Gson().fromJson(closeByHedgePojo.getD(), token.getType());
                        if(Integer.parseInt(response.get(0))<=0) {
                            String errorResponse = ((MainActivity) getActivity()).errorCodes(Integer.parseInt(response.get(0)));
                            if(Integer.parseInt(response.get(0))==-201){
                                ((MainActivity)getActivity()).showSessionDialog();
                            }
                            else {
                                ((MainActivity) getActivity()).showSnackbar(errorResponse);

                            }
                        }
                    }
                    else {
                        // Gson serializes a String value with surrounding quotes, and the regex
                        // strips them before parsing. Example: the value -5 held as a string
                        // serializes as "\"-5\"", which becomes "-5" and then the int -5.
                        String s = new Gson().toJson(json).replaceAll("^\"|\"$", "");
                        int response = Integer.parseInt(s);
                        if(response<0){
                            String errorResponse = ((MainActivity) getActivity()).errorCodes(Integer.parseInt(s));
                            if(Integer.parseInt(s)==-201){
                                ((MainActivity)getActivity()).showSessionDialog();
                            }
                            else {
                                ((MainActivity) getActivity()).showSnackbar(errorResponse);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        };
        // The owner is the fragment itself, so this observer is removed when the fragment is
        // destroyed. The close-order observer below uses the activity as its owner instead.
        closeByHedgeViewModel.getCloseOrder().observe(this,closeByHedgeObserver);
    }


    public void observeCloseOrder(CloseOrderViewModel closeOrderViewModel ) {
        closeOrderObserver = new Observer<CloseOrderPojo>() {
            @Override
            public void onChanged(@Nullable CloseOrderPojo closeOrderPojo) {
                // Each close reply hides the loading dialog that closeAll or closeAllOrders
                // showed. With several requests in flight, the first reply to arrive hides it.
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).HideDialog();
                }
                // The reply is parsed with the same array-or-scalar rules and -201 handling as the
                // close-by-hedge observer.
                try {
                    Object json = new JSONTokener(closeOrderPojo.getD()).nextValue();
                    if (json instanceof JSONArray) {
                        TypeToken<ArrayList<String>> token = new TypeToken<ArrayList<String>>() {
                        };

                        response = new Gson().fromJson(closeOrderPojo.getD(), token.getType());
                        if(Integer.parseInt(response.get(0))<=0) {
                            String errorResponse = ((MainActivity) getActivity()).errorCodes(Integer.parseInt(response.get(0)));
                            if(Integer.parseInt(response.get(0))==-201){
                                ((MainActivity)getActivity()).showSessionDialog();
                            }
                            else {
                                ((MainActivity) getActivity()).showSnackbar(errorResponse);

                            }
                        }
                    }
                    else {
                        String s = new Gson().toJson(json).replaceAll("^\"|\"$", "");
                        int response = Integer.parseInt(s);
                        if(response<0){
                            String errorResponse = ((MainActivity) getActivity()).errorCodes(Integer.parseInt(s));
                            if(Integer.parseInt(s)==-201){
                                ((MainActivity)getActivity()).showSessionDialog();
                            }
                            else {
                                ((MainActivity) getActivity()).showSnackbar(errorResponse);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        // The owner is the activity, so this observer stays registered while the activity lives.
        // It is attached once, when the view is first created.
        closeOrderViewModel.getCloseOrder().observe(getActivity(),closeOrderObserver);
    }
    /**
     * Shows the loading dialog and asks the repository for open positions. The reply reaches
     * openOrdersListObserver through openOrdersViewModel, which hides the dialog.
     */
    public void getOpenOrderList() {
        ((MainActivity)getActivity()).ShowDialog("Loading Open Positions..");
        ProjectRepository.getInstance().getOpenPositions(openOrdersViewModel, Constants.accountID,activity,true);

    }
    /**
     * Each call creates a new observer and registers it with the activity as owner. onResume and
     * closeAllHedge both call it, and removal uses whichever instance the field holds at that
     * time.
     */
    public void observeopenOrdersList(OpenOrdersViewModel openOrdersViewModel ) {
                openOrdersListObserver = new Observer<OpenPositionPojo>() {
                    @Override
                    public void onChanged(@Nullable OpenPositionPojo openPositionPojo) {
                        ((MainActivity)activity).HideDialog();
                        // If getD() cannot be tokenized, json stays null and the scalar branch
                        // below runs with it.
                        Object json=null;
                        try {
                            json = new JSONTokener(openPositionPojo.getD()).nextValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json instanceof JSONArray) {
                            try {
                                TypeToken<ArrayList<OpenPositionPojo.D>> token = new TypeToken<ArrayList<OpenPositionPojo.D>>() {
                                };
                                OpenPositionlist = new Gson().fromJson(openPositionPojo.getD(), token.getType());
                                System.out.println("Open position  LIST SIZE :"+OpenPositionlist.size());
                                // A list whose first row has a null symbol name shows the msg text
                                // in place of the list. An empty array makes get(0) throw, and the
                                // catch below swallows it, leaving the views as they were.
                                if (OpenPositionlist.get(0).getSymbolName() != null) {
                                    openList.setVisibility(View.VISIBLE);
                                    msg.setVisibility(View.GONE);
                                    // Each position takes pip location and delivery flag from the
                                    // first market symbol whose id matches its symbol, ignoring
                                    // case. Positions with no match keep the values they had.
                                    for (int i = 0; i < OpenPositionlist.size(); i++) {
                                        for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                                            if (OpenPositionlist.get(i).getSymbol()
                                                    .equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                                                OpenPositionlist.get(i).setPipLocation
                                                        (MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                                                OpenPositionlist.get(i).setDelivery
                                                        (MarketFragment.LiveMarketListSymbols.get(j).getDelivery());
                                                break;
                                            }
                                        }
                                    }
                                    // The server order is reversed before display. Indices in the
                                    // adapter, in the visible-row list and in updateView all refer
                                    // to this reversed order.
                                    Collections.reverse(OpenPositionlist);
                                    // A new adapter is created on each reply, so selection state
                                    // held by the previous adapter is dropped.
                                    adapter = new OpenOrderListAdapter(OpenPositionlist, getActivity(), listener);
                                    openList.setAdapter(adapter);
                                    // The delay lets the new adapter lay out its rows before the
                                    // visible rows are collected.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getVisibleItemList();
                                        }
                                    },500);

                                } else {
                                    openList.setVisibility(View.GONE);
                                    msg.setVisibility(View.VISIBLE);

                                }

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Reached for a bare code, or when json is null. -201 opens the
                            // session dialog, and other values are shown as a snackbar.
                            String s = new Gson().toJson(json).replaceAll("^\"|\"$", "");
                            int response = Integer.parseInt(s);
                            if(response==-201){
                                ((MainActivity)getActivity()).showSessionDialog();
                            }
                            else {
                                System.out.println("Open Position Response :"+response);
                                String errorResponse = ((MainActivity) getActivity()).errorCodes(Integer.parseInt(s));
                                ((MainActivity) getActivity()).showSnackbar(errorResponse);
                            }
                        }

                    }

                };

                openOrdersViewModel.getOpenPositionResponsee().observe(getActivity(),openOrdersListObserver);
    }
    public void observependingOrdersList(PendingOrderViewModel pendingOrdersViewModel) {
        pendingOrdersListObserver = new Observer<OpenPositionPojo>() {
            @Override
            public void onChanged(@Nullable OpenPositionPojo pendingPositionPojo) {
                // Each pending-orders reply registers a new live-tick observer. Price updates for
                // pending rows therefore start only once the first pending list has arrived.
                observeLiveTicks(MainActivity.liveMarketViewModel);
                ((MainActivity)activity).HideDialog();
                Object json=null;
                try {
                    json = new JSONTokener(pendingPositionPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same parsing as the open-positions observer, except that rows receive pip
                // location but not delivery.
                if (json instanceof JSONArray) {
                    try {
                        TypeToken<ArrayList<OpenPositionPojo.D>> token = new TypeToken<ArrayList<OpenPositionPojo.D>>() {
                        };
                        PendingPositionlist = new Gson().fromJson(pendingPositionPojo.getD(), token.getType());
                        if (PendingPositionlist.get(0).getSymbolName() != null) {
                            openOrderList.setVisibility(View.VISIBLE);
                            msgOrder.setVisibility(View.GONE);
                            for (int i = 0; i < PendingPositionlist.size(); i++) {
                                for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                                    if (PendingPositionlist.get(i).getSymbol()
                                            .equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                                        PendingPositionlist.get(i).setPipLocation(MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                                        break;
                                    }
                                }
                            }
                            // Reversed like the open positions, so adapter indices match this
                            // reversed list, which the tick task also indexes.
                            Collections.reverse(PendingPositionlist);
                            adapterOpen = new PendingOrderListAdapter(PendingPositionlist, getActivity(), listener_pending);
                            openOrderList.setAdapter(adapterOpen);
                            // Collects the pending rows on screen after the new adapter has had
                            // time to lay out.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getVisibleItemListOpenOrder();
                                }
                            },500);

                        } else {
                            msgOrder.setVisibility(View.VISIBLE);
                            openOrderList.setVisibility(View.GONE);

                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    // Scalar replies follow the same -201 or snackbar split as the open-positions
                    // observer.
                    String s = new Gson().toJson(json).replaceAll("^\"|\"$", "");
                    int response = Integer.parseInt(s);
                    if(response==-201){
                        ((MainActivity)getActivity()).showSessionDialog();
                    }
                    else {
                        System.out.println("Open Position Response :" + response);
                        String errorResponse = ((MainActivity) getActivity()).errorCodes(Integer.parseInt(s));
                        ((MainActivity) getActivity()).showSnackbar(errorResponse);
                    }

                }


            }


        };

        // The activity is the owner. onPause removes this observer so that resumes do not stack
        // copies.
        pendingOrdersViewModel.getPendingPositionResponse().observe(getActivity(),pendingOrdersListObserver);
    }

    /**
     * Forwards to mListener when one is set. Nothing in this class assigns mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        // activity is set only when the context is an Activity. onDetach clears mContext and
        // mListener but leaves activity set.
        if (context instanceof Activity){
            activity=(Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mContext=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_open_position:
                showOpenPositionTab();
                break;
            case R.id.layout_open_order:
                showOpenOrderTab();
                break;
            case R.id.img_scroll_open_order:
                // Jumps to the last row of the pending list, which after the reversal holds the
                // first row the server sent.
                if(adapterOpen!=null)  openOrderList.scrollToPosition(adapterOpen.getOpenList().size()-1);
                break;
            case R.id.img_scroll:
                // Same jump for the open-positions list.
                if(adapter!=null)  openList.scrollToPosition(adapter.getOpenList().size()-1);
                break;
            default:
                break;
        }

    }
    /**
     * Switches the header to the positions tab and rebuilds the list from
     * MainActivity.OpenPositionlist. No repository request is made, so the shared list is the
     * source here.
     */
    public void showOpenPositionTab(){
        image_open_position.setVisibility(View.VISIBLE);
        image_open_order.setVisibility(View.INVISIBLE);
        text_open_position.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_open_order.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        currentTab=0;
        openPosition.setVisibility(View.VISIBLE);
        openOrder.setVisibility(View.GONE);
        // When the shared list is empty, the empty-message text is shown.
        // loadOpenOrderListFromMain would leave the views untouched in that case.
        if ((MainActivity.OpenPositionlist.size()>0)) {
            loadOpenOrderListFromMain();
        }
        else {
            openList.setVisibility(View.GONE);
            msg.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Switches to the pending tab and fetches only when there is nothing real to show. A non-empty
     * list keeps the adapter it already has.
     */
    public void showOpenOrderTab(){
        image_open_order.setVisibility(View.VISIBLE);
        image_open_position.setVisibility(View.INVISIBLE);
        openPosition.setVisibility(View.GONE);
        openOrder.setVisibility(View.VISIBLE);
        text_open_order.setTextColor(getActivity().getResources().getColor(R.color.tab_text_selected));
        text_open_position.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
        currentTab=1;
        if(PendingPositionlist!=null) {
            if (PendingPositionlist.size()==0){
                getOpenPendingList(0);
            }
            else if(PendingPositionlist.size()==1 && PendingPositionlist.get(0).getSymbolName()==null){
                getOpenPendingList(0);
            }
        }
    }

    /**
     * flag 0 shows a loading dialog before the request. Any other value refreshes without one, as
     * onResume and onCreateView do with 1. The reply arrives through pendingOrdersListObserver.
     */
    public void getOpenPendingList(int flag){
        if(flag==0){
            ((MainActivity)getActivity()).ShowDialog("Loading Pending Orders..");
        }

        ProjectRepository.getInstance().getPendingOrders(pendingOrdersViewModel,Constants.accountID,activity);
    }
    /**
     * Sends one CloseOrder request per row, with the row's amount and ID and the loop index i.
     * Each reply passes through closeOrderObserver, so failures show up one snackbar at a time.
     */
    public void closeAll() {
        ((MainActivity) getActivity()).ShowDialog("Closing all orders");
        if (adapter.getOpenList().size() > 0) {
            for (int i = 0; i < adapter.getOpenList().size(); i++) {
                ProjectRepository.getInstance().CloseOrder(closeOrderViewModel,Constants.accountID
                        ,((OpenPositionPojo.D) adapter.getOpenList().get(i)).getAmount(),
                        ((OpenPositionPojo.D) adapter.getOpenList().get(i)).getID(),i,getActivity());
            }
        }

    }
    /**
     * Rows whose trans type is "LO", ignoring case, go through CancelLimitOrder, and all others
     * through CancelSLTP. Both requests report through closeOrderViewModel, so closeOrderObserver
     * handles their results.
     */
    public void closeAllOrders(){
        ((MainActivity)getActivity()).ShowDialog("Closing all orders");

        if(adapterOpen.getOpenList().size()>0) {
            // This local list shadows the openList RecyclerView field within the method.
            List<OpenPositionPojo.D> openList = adapterOpen.getOpenList();
            for (int i = 0; i < openList.size(); i++) {
                if (openList.get(i).getTransType().equalsIgnoreCase("LO")) {
                    ProjectRepository.getInstance()
                            .CancelLimitOrder(closeOrderViewModel, Constants.accountID,
                                    openList.get(i).getID(), getActivity());
                } else {
                    ProjectRepository.getInstance()
                            .CancelSLTP(closeOrderViewModel, Constants.accountID,
                                    openList.get(i).getID(), getActivity());

                }
            }
        }

    }
    /**
     * Builds a fresh dialog on each call and stores it in the dialog field, which every option's
     * listener uses to dismiss it.
     */
    public void showDialog(OpenPositionPojo.D openOrders, int pos) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.trade_dialog);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout  layout_close_position,
                layout_close_by_hedge, layout_close_all_by_hedge,layout_manage_position,layout_charts,layout_delivery;
        layout_close_position = (LinearLayout) dialog.findViewById(R.id.layout_close_position);
        layout_close_by_hedge = (LinearLayout) dialog.findViewById(R.id.layout_close_by_hedge);
        layout_close_all_by_hedge = (LinearLayout) dialog.findViewById(R.id.layout_close_all_by_hedge);
        layout_manage_position = (LinearLayout) dialog.findViewById(R.id.layout_manage_position);
        layout_charts= (LinearLayout) dialog.findViewById(R.id.layout_charts);
        layout_delivery= (LinearLayout) dialog.findViewById(R.id.layout_delivery);
        // The delivery option is shown only when the row's delivery flag is true. That flag is
        // copied from the market symbol list during loading.
        if (openOrders.isDelivery()){
            layout_delivery.setVisibility(View.VISIBLE);
        }else {
            layout_delivery.setVisibility(View.GONE);
        }

        layout_close_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), ClosebyPositionActivity.class);
                i.putExtra("openOrders", openOrders);
                startActivity(i);
            }
        });
        layout_close_by_hedge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CloseByHedgeActivity.class);
                i.putExtra("openOrders", openOrders);
                // The adapter's whole list is sent as a Serializable extra, so the activity can
                // look through the other positions. The cast holds when that list is an ArrayList.
                i.putExtra("open_order_list",(Serializable) adapter.getOpenList());
                startActivity(i);
                dialog.dismiss();
            }
        });
        layout_manage_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ManagePositionActivity.class);
                i.putExtra("openOrders", openOrders);
                startActivity(i);
                dialog.dismiss();
            }
        });
        layout_close_all_by_hedge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the hedge pairing for this row's symbol and sends the close requests
                // straight away, without opening another screen.
                closeAllByHedge(openOrders);
                dialog.dismiss();

            }
        });
        layout_charts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no break, so the last market entry whose name matches the row's symbol
                // name wins. If none matches, MainActivity.liveMarketForChart keeps whatever it
                // held before.
                for(int i=0;i<MarketFragment.LiveMarketListSymbols.size();i++){
                    if(MarketFragment.LiveMarketListSymbols.get(i).getName().equalsIgnoreCase(openOrders.getSymbolName())){
                       MainActivity.liveMarketForChart=MarketFragment.LiveMarketListSymbols.get(i);
                    }
                }
                ((MainActivity)getActivity()).showChartFragment(MainActivity.liveMarketForChart);
                dialog.dismiss();
            }
        });
        layout_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DeliveryActivity receives the symbol, amount, side and ticket ID as separate
                // extras instead of the whole row.
                Intent in = new Intent(getActivity(), DeliveryActivity.class);
                in.putExtra("symbolId",openOrders.getSymbol());
                in.putExtra("portfolio",openOrders.getAmount());
                in.putExtra("buySell",openOrders.getBuySell());
                in.putExtra("ticket",openOrders.getID());
                startActivity(in);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same dialog setup as showDialog but with the pending layout, which offers only modify and
     * cancel.
     */
    public void showDialogPending(OpenPositionPojo.D openOrders, int pos) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pending_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout_modify,layout_cancel;
        layout_modify = (LinearLayout) dialog.findViewById(R.id.layout_modify);
        layout_cancel = (LinearLayout) dialog.findViewById(R.id.layout_cancel);

        layout_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ModifyOrdersActivity.class);
                i.putExtra("openOrders",openOrders);
                startActivity(i);
                dialog.dismiss();
            }
        });
        layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request. The cancel uses the same "LO" test
                // as closeAllOrders, and its result arrives through closeOrderObserver.
                dialog.dismiss();
                if(openOrders.getTransType().equalsIgnoreCase("LO")){
                    ProjectRepository.getInstance().CancelLimitOrder(closeOrderViewModel, Constants.accountID,openOrders.getID(),getActivity());

                }
              else {
                    ProjectRepository.getInstance().CancelSLTP(closeOrderViewModel, Constants.accountID,openOrders.getID(),getActivity());

                }
            }
        });


        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).updateViewForBacksack(2);
        // Observers are attached again on each resume. Both are removed in onPause to balance
        // this.
        observeopenOrdersList(openOrdersViewModel);
        // Registering here and removing in onPause keeps one copy of each list observer active
        // while the fragment is in the foreground.
        observependingOrdersList(pendingOrdersViewModel);
        System.out.println("Timer Started OnResume");
        // Tab 1 refreshes pending orders without a dialog. Tab 0 rebuilds from MainActivity's
        // shared list without a network request.
        if(currentTab==1){
         getOpenPendingList(1);
        }
        else {
          loadOpenOrderListFromMain();
        }
    }
    /**
     * Builds the positions adapter directly on MainActivity's static list. Pip location and
     * delivery are written into that shared list's row objects. Unlike the observer path, the rows
     * are not reversed.
     */
    public void loadOpenOrderListFromMain(){
        // With an empty shared list nothing changes, and the list and message keep their previous
        // visibility.
        if ((MainActivity.OpenPositionlist.size()>0)) {
            if (MainActivity.OpenPositionlist.get(0).getSymbolName()!=null) {
                openList.setVisibility(View.VISIBLE);
                msg.setVisibility(View.GONE);
                for (int i = 0; i < MainActivity.OpenPositionlist.size(); i++) {
                    for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                        if (MainActivity.OpenPositionlist.get(i).getSymbol()
                                .equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                            MainActivity.OpenPositionlist.get(i).setPipLocation
                                    (MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                            MainActivity.OpenPositionlist.get(i)
                                    .setDelivery(MarketFragment.LiveMarketListSymbols.get(j).getDelivery());

                            break;
                        }
                    }
                }
                // A new adapter replaces the old one, which resets any select-all state the old
                // adapter held, while isSelectAll keeps its value.
                adapter = new OpenOrderListAdapter(MainActivity.OpenPositionlist,getActivity(), listener);
                openList.setAdapter(adapter);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getVisibleItemList();
                    }
                },500);

            }
            else {
                openList.setVisibility(View.GONE);
                msg.setVisibility(View.VISIBLE);

            }

        }
    }
    /**
     * Removes the open-positions and live-tick observers. The live-tick observer is registered
     * again only by the next pending-orders reply.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (openOrdersListObserver!=null)
        openOrdersViewModel.getOpenPositionResponsee().removeObserver(openOrdersListObserver);
        if (liveTickObserver!=null)
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
    }

    /**
     * Balances the two observers added in onResume. The live-tick observer is left for onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (openOrdersListObserver!=null)
        openOrdersViewModel.getOpenPositionResponsee().removeObserver(openOrdersListObserver);
        if (pendingOrdersListObserver!=null)
        pendingOrdersViewModel.getPendingPositionResponse().removeObserver(pendingOrdersListObserver);

    }

    /**
     * Writes a new profit/loss value into the adapter's row on the UI thread, then refreshes that
     * row. It first tries the given position. If the ID there differs, it searches the list by ID.
     * A position at or past the list size is ignored.
     */
    public void updateView(int position,String id,String value) {
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         try{
                             // A one-element array lets the inner Runnable read the index after
                             // the search below changes it, since captured locals must be
                             // effectively final.
                             final int[] changed = {position};
                             List<OpenPositionPojo.D> openList = adapter.getOpenList();
                             Log.d("open","Size :"+openList.size());
                             Log.d("open","Pos :"+position);
                             // Example: position 3, list size 5. The ID at row 3 differs and the
                             // ID is found at row 1, so changed[0] becomes 1 and row 1 is
                             // refreshed. If the ID is nowhere in the list, row 3 is refreshed
                             // unchanged.
                             if(openList.size()>position){
                                 OpenPositionPojo.D openPosition = openList.get(position);
                                 Log.d("open","ID List :"+openPosition.getID());
                                 Log.d("open","Pass ID :"+id);

                                 if(openPosition.getID().equalsIgnoreCase(id)){
                                     Log.d("open","IN IF :"+id);
                                     openPosition.setProfitLoss(value);
                                     openList.set(position,openPosition);
                                 }
                                 else {
                                     Log.d("open","IN ELSE :"+id);
                                     for(int i=0;i<openList.size();i++){
                                         if(openList.get(i).getID().equalsIgnoreCase(id)){
                                             Log.d("open","UPDATED :"+id);
                                             openPosition=openList.get(i);
                                             openPosition.setProfitLoss(value);
                                             openList.set(i,openPosition);
                                             changed[0] = i;
                                             break;
                                         }
                                     }
                                 }

                                 // The row whose ID matched is refreshed.
                                 getActivity().runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         adapter.notifyItemChanged(changed[0]);
                                     }
                                 });
                             }


                         }
                         catch (Exception e){
                             e.printStackTrace();
                         }
                     }
                 });


        }

    /**
     * Splits positions on the same symbol name into two groups. Opposite-side positions go to
     * PairListForHedge. Same-side positions, including openOrders itself, go to
     * SelectedSymbolForHedge. The code reads buySell "1" as one side and "-1" as the other. It
     * scans the list the adapter shows, which either loading path fills.
     */
    public void closeAllByHedge(OpenPositionPojo.D openOrders) {
        // Reads the list the adapter holds, which shadows the OpenPositionlist field within this
        // method.
        List<OpenPositionPojo.D> OpenPositionlist = adapter.getOpenList();
        PairListForHedge = new ArrayList<>();
        SelectedSymbolForHedge = new ArrayList<>();
        // flag is the opposite side. Example: openOrders with buySell "-1" gives flag "1", so rows
        // with "1" are pairs and rows with "-1" or any other value are selected. buySell "1" gives
        // flag "-1".
        String flag= openOrders.getBuySell().equalsIgnoreCase("1") ? "-1" : "1";
        if (OpenPositionlist.size() > 0) {
            for (int i = 0; i < OpenPositionlist.size(); i++) {
                OpenPositionPojo.D openPositionList = OpenPositionlist.get(i);
                if (openOrders.getSymbolName().equalsIgnoreCase(openPositionList.getSymbolName())) {
                    if(openPositionList.getBuySell().equalsIgnoreCase(flag)) {
                        PairListForHedge.add(openPositionList);
                    }
                    else {
                        SelectedSymbolForHedge.add(openPositionList);
                    }
                }
            }
            // Without an opposite-side row nothing is sent and a snackbar reports it.
            // SelectedSymbolForHedge still holds the rows on the tapped side.
            if(PairListForHedge.size()>0){
                // Both lists are sorted by amount, smallest first.
                Collections.sort(PairListForHedge, new Comparator<OpenPositionPojo.D>() {
                    @Override
                    public int compare(OpenPositionPojo.D o1, OpenPositionPojo.D o2) {
                        // Amounts are strings parsed as doubles, so a non-numeric amount throws
                        // from the comparator.
                        return  Double.compare(Double.parseDouble(o1.getAmount()), Double.parseDouble(o2.getAmount()));
                    }
                });

                Collections.sort(SelectedSymbolForHedge, new Comparator<OpenPositionPojo.D>() {
                    @Override
                    public int compare(OpenPositionPojo.D o1, OpenPositionPojo.D o2) {
                        return  Double.compare(Double.parseDouble(o1.getAmount()), Double.parseDouble(o2.getAmount()));
                    }
                });
                Log.e("hedge","Selected list"+new Gson().toJson(SelectedSymbolForHedge));
                Log.e("hedge","Paired list"+new Gson().toJson(PairListForHedge));
                closeAllHedge(PairListForHedge,SelectedSymbolForHedge);
            }
            else {
                ((MainActivity)getActivity()).showSnackbar("No pairs found");
            }

        }

    }

    /**
     * Matches each selected position, smallest first, against pair positions, smallest first. Each
     * call closes min(remaining lot, pair amount), and a pair whose amount is used up is removed.
     * Example: selected [5], pairs [2, 4]. 5 > 2 closes 2 and leaves lot 3; 3 < 4 closes 3, and
     * that pair's amount becomes "1.0" for the next selected position.
     */
    public void closeAllHedge(List<OpenPositionPojo.D> pairList,List<OpenPositionPojo.D> selectedList){
        // The open-positions observer is detached while the requests are issued, and a new one is
        // attached at the end of the method.
        if (openOrdersListObserver!=null)
        openOrdersViewModel.getOpenPositionResponsee().removeObserver(openOrdersListObserver);
        for (int i=0; i<selectedList.size(); i++){
            double lot=Double.parseDouble(selectedList.get(i).getAmount());
            for (int j=0; j<pairList.size(); j++) {
                // lot starts at the selected amount and only shrinks in the greater-than branch,
                // by less than itself. A value of 0 or below therefore comes only from the
                // selected row's own amount and skips it.
                if (lot <= 0){
                    break;
                }
                // The pair is larger, so the whole remaining lot is closed against it. Its amount
                // is reduced only in memory, so later selected rows see what is left of it.
                if(lot<Double.parseDouble(pairList.get(j).getAmount())){
                    ProjectRepository.getInstance().CloseByEdge(closeByHedgeViewModel,selectedList.get(i).getID(),
                            pairList.get(j).getID(),
                            Constants.accountID,String.valueOf(lot),getActivity());
                    double balance=Double.parseDouble(pairList.get(j).getAmount())-lot;
                    pairList.get(j).setAmount(String.valueOf(balance));
                    break;

                }
                else if(lot==Double.parseDouble(pairList.get(j).getAmount())){
                    ProjectRepository.getInstance().CloseByEdge(closeByHedgeViewModel,
                            selectedList.get(i).getID(),
                            pairList.get(j).getID(),
                            Constants.accountID,String.valueOf(lot),getActivity());

                    pairList.remove(j);
                    break;
                }
                else if(lot>Double.parseDouble(pairList.get(j).getAmount())){
                    ProjectRepository.getInstance().CloseByEdge(closeByHedgeViewModel,
                            selectedList.get(i).getID(),
                            pairList.get(j).getID(),
                            Constants.accountID,pairList.get(j).getAmount(),getActivity());
                    lot=lot-Double.parseDouble(pairList.get(j).getAmount());
                    pairList.remove(j);
                    j--;

                }

            }
        }
        // Attaches a new open-positions observer with the activity as owner, replacing the one
        // detached at the start of the method.
        observeopenOrdersList(openOrdersViewModel);

    }

    /**
     * Implemented by the hosting activity to receive interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Not called in this class except through onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /* Live Ticks */
    public void observeLiveTicks(LiveMarketViewModel liveMarketViewModel){
        // Each pending-orders reply calls this; the observer replaces the one before.
        if (liveTickObserver != null)
        liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
        // Each tick is handled on a background thread by AsyncTask.execute, and row refreshes and
        // error messages are posted back to the UI thread.
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("Live Tick Response from Trade starts: ");

                        try {
                            Object json = null;
                            try {
                                json = new JSONTokener(livemarketPojo.getD()).nextValue();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Payloads longer than 5 characters are parsed as tick data. Shorter
                            // ones are read as a numeric code. Example: "-201" has length 4 and
                            // opens the session dialog.
                            if (livemarketPojo.getD().length() > 5) {

                                if (livemarketPojo.getD() != null) {
                                    newTickPojo = new Gson()
                                            .fromJson(livemarketPojo.getD(), NewTickPojo.class);
                                    LiveNewTicks = newTickPojo.getSymbols();
                                    // The parsed symbols are passed to Constants.updateDisplayList
                                    // before the pending rows are updated.
                                    Constants.updateDisplayList(LiveNewTicks);
                                    if (adapterOpen != null) {
                                        // Every tick symbol is compared with every pending row. A
                                        // row matches when its symbol equals the tick's getI() as
                                        // a string, ignoring case.
                                        for (int k = 0; k < LiveNewTicks.size(); k++) {
                                            for (int i = 0; i < PendingPositionlist.size(); i++) {
                                                OpenPositionPojo.D openPosition = PendingPositionlist.get(i);
                                                if (openPosition.getSymbol() != null &&
                                                        openPosition.getSymbol().equalsIgnoreCase(
                                                                String.valueOf(LiveNewTicks.get(k).getI()))) {

                                                    // Rows whose buySell is "1" or "-1" take getA() as
                                                    // their current price. Any other buySell value takes
                                                    // getB().
                                                    if (openPosition.getBuySell().equalsIgnoreCase("1") ||
                                                                 openPosition.getBuySell().equalsIgnoreCase("-1")) {
                                                              openPosition.setCurrentPrice(String.valueOf(LiveNewTicks.get(k).getA()));

                                                    }
                                                      else {
                                                          openPosition.setCurrentPrice(String.valueOf(LiveNewTicks.get(k).getB()));

                                                       }

                                                    // The row index is copied into an effectively final
                                                    // local for the posted Runnable, which rechecks
                                                    // adapterOpen because it runs later on the UI
                                                    // thread.
                                                    int finalI = i;
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (adapterOpen != null)
                                                                adapterOpen.notifyItemChanged(finalI);
                                                        }
                                                    });

                                                    Log.d("state","updated");
                                                }

                                            }
                                        }

                                    }



                                }
                            } else {
                                // The code branch runs on the UI thread because it shows
                                // MainActivity dialogs and snackbars. As above, quotes are
                                // stripped before parseInt.
                                Object finalJson = json;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String s = new Gson().toJson(finalJson).replaceAll("^\"|\"$", "");
                                        int response = Integer.parseInt(s);
                                        if (response == -201) {
                                            ((MainActivity) getActivity()).showSessionDialog();
                                        }
                                        else {
                                            String errorResponse = ((MainActivity) getActivity()).errorCodes(response);
                                            ((MainActivity) getActivity()).showSnackbar(errorResponse);
                                        }
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // An exception from observe is dropped silently. liveTickObserver then stays assigned
        // without being registered.
        try {
            liveMarketViewModel.getLiveNewTicks().observe(getActivity(), liveTickObserver);
        }
        catch (Exception e){

        }
    }

    /**
     * Records each child the open-positions RecyclerView currently has attached, paired with its
     * adapter position. Children with a negative adapter position, such as rows being removed, are
     * skipped.
     */
    public void getVisibleItemList(){
        Log.d("method","Inside Method");
        OpenPositionlistVisible=new ArrayList<>();
        // Both static lists are replaced on every call. Nothing in this class adds entries to the
        // P/L list, so it stays empty after this method.
        OpenPositionlistVisibleForPl=new ArrayList<>();

       Log.d("method","Child count"+openList.getChildCount());
        if(openList.getChildCount()>0) {

            for (int i = 0; i < openList.getChildCount(); i++) {
                View child = openList.getChildAt(i);
                Log.d("Recylerview","Child adapter position"+openList.getChildAdapterPosition(child));
                if (openList.getChildAdapterPosition(child)>=0) {
                    OpenPositionVisibleItems item = new OpenPositionVisibleItems();
                    // Row data is read from the adapter's list by adapter position. A child exists
                    // only after setAdapter, so adapter is set whenever this loop runs.
                    item.setItems(adapter.getOpenList().get(openList.getChildAdapterPosition(child)));
                    item.setPosition(openList.getChildAdapterPosition(child));
                    OpenPositionlistVisible.add(item);
                }
                Log.d("Recylerview","Visible List"+new Gson().toJson(OpenPositionlistVisibleForPl));
                Log.d("Recylerview","Visible List Size"+OpenPositionlistVisibleForPl.size());
            }
        }
    }
    /**
     * Same collection for the pending-orders list, stored in the instance field
     * PendingPositionlistVisible. It runs only after a pending-orders load, not on scroll.
     */
    public void getVisibleItemListOpenOrder(){
        Log.d("method","Inside Method");
        PendingPositionlistVisible=new ArrayList<>();
        Log.d("method","Child count"+openOrderList.getChildCount());
        if(openOrderList.getChildCount()>0) {

            for (int i = 0; i < openOrderList.getChildCount(); i++) {
                View child = openOrderList.getChildAt(i);
                Log.d("RecylerviewPos","Child adapter position"+openOrderList.getChildAdapterPosition(child));
                if (openOrderList.getChildAdapterPosition(child)>=0) {
                    OpenPositionVisibleItems item = new OpenPositionVisibleItems();
                    // Looks up pending rows through adapterOpen, which is set before the delayed
                    // call that triggers this method.
                    item.setItems(adapterOpen.getOpenList().get(openOrderList.getChildAdapterPosition(child)));
                    item.setPosition(openOrderList.getChildAdapterPosition(child));
                    PendingPositionlistVisible.add(item);
                }
                Log.d("RecylerviewPos","Visible List"+new Gson().toJson(PendingPositionlistVisible));
            }
        }
    }
}
