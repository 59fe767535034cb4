/*
 * Lets the user choose which market symbols are shown. It requests the full market list for the
 * current account and lists every symbol whose type is not "2" with a checkbox. When the user taps
 * Done, the checked IDs are saved as a JSON string in the session. The list reply arrives through
 * this activity's own view model, while price ticks arrive through MainActivity's shared view
 * model and update each row's ask, bid, low, high and colours in place. Saved IDs decide which
 * rows start checked, every row starts checked when nothing is saved, and checked rows are sorted
 * first.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.EditSymbolAdapter;
import com.evtavex.vertexfx.Adapters.LiveMarketAdapter;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.Views.Fragment.LiveMarketFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditSymbolsActivity extends BaseActivity {


    RecyclerView.LayoutManager mLayoutManager;
    public LiveMarketViewModel liveMarketViewModel;
    SessionData session;

    /**
     * Handed to the adapter's constructor while still empty, then reassigned to each parsed reply,
     * so after the first reply it no longer refers to the adapter's list.
     */
    ArrayList<LiveMarketModel.D> LiveMarketList = new ArrayList<>();

    /**
     * Symbols from the latest reply with type "2" left out; cleared at the start of each reply
     * before refilling.
     */
    ArrayList<LiveMarketModel.D> LiveMarketListSymbols = new ArrayList<>();

    NewTickPojo newTickPojo;
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();

    LiveMarketFragment.MarketListItemToActivity marketListener;
    public Observer liveTickObserver;
    EditSymbolAdapter adapter;
    LiveMarketAdapter.MarketWatchItemClickListener listener;

    RecyclerView listEdit;

    TextView tvMToolText;

    public SwitchCompat market_view_switch;

    ImageView search;

    LinearLayout layoutSwitch;
    LinearLayout layoutSearch;
    LinearLayout layout_done;
    LinearLayout checkSelectAll;
    TextView text_select;

    /**
     * Raw JSON array of saved IDs read from the session; null when nothing was ever saved, which
     * makes every symbol start selected.
     */
    String list_saved;

    List<String> savedSymbols;


    /**
     * 0 means the next tap on the select-all row selects everything, 1 means it unselects
     * everything.
     */
    int isSelectAll = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_symbols);

        // initializeViews must run first because it creates liveMarketViewModel and the adapter
        // that both observers use.
        initializeViews();
        observeLiveMarketList(liveMarketViewModel);
        // Ticks are observed on MainActivity's view model, not on the one this activity created,
        // so the same model must be used when removing the observer in onDestroy.
        observeLiveTicks(MainActivity.liveMarketViewModel);


    }

    public void initializeViews() {
        liveMarketViewModel = ViewModelProviders.of(this).get(LiveMarketViewModel.class);
        String accountid = Constants.accountID;
        // The request is sent before observeLiveMarketList registers its observer; LiveData hands
        // its latest value to a newly active observer, so a reply stored earlier still arrives.
        ProjectRepository.getInstance().getLiveMarketListAll(accountid, "true", liveMarketViewModel,
                EditSymbolsActivity.this, false);
        session = new SessionData(EditSymbolsActivity.this);
        mLayoutManager = new LinearLayoutManager(this);

        tvMToolText = findViewById(R.id.tvMToolText);
        search = findViewById(R.id.search);
        market_view_switch = findViewById(R.id.market_view_switch);
        tvMToolText.setText("Edit Symbols");

        layoutSwitch = findViewById(R.id.layoutSwitch);

        layoutSearch = findViewById(R.id.layoutSearch);
        layout_done = findViewById(R.id.layout_done);

        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);

        listEdit = findViewById(R.id.listEdit);
        listEdit.setLayoutManager(mLayoutManager);
        listEdit.setItemAnimator(new DefaultItemAnimator());

        checkSelectAll = findViewById(R.id.checkSelectAll);
        text_select = findViewById(R.id.text_select);

        // The adapter starts empty; list replies later fill the list it returns from
        // getLiveMarkeyList.
        adapter = new EditSymbolAdapter(LiveMarketList, EditSymbolsActivity.this);
        listEdit.setAdapter(adapter);

        layout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the IDs of checked rows in display order, e.g. rows A checked, B
                // unchecked, C checked give ["A","C"].
                List<LiveMarketModel.D> liveMarketModelList = adapter.getLiveMarkeyList();
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < liveMarketModelList.size(); i++) {
                    if (liveMarketModelList.get(i).isSelected()) {
                        ids.add(liveMarketModelList.get(i).getiD());
                    }

                }
                Log.d("Selected_symbols","save to preferance"+ new Gson().toJson(ids));
                // With nothing checked no write happens, so the previously saved selection stays
                // in the session.
                if(ids.size()>0)
                session.setObjectAsString("selected_symbols", new Gson().toJson(ids));

                finish();

            }
        });

        checkSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows the action the next tap will take, so after selecting all it
                // reads "UNSELECT ALL".
                if (isSelectAll == 0) {
                    adapter.selectAll();
                    isSelectAll = 1;
                    text_select.setText("UNSELECT ALL");
                } else {
                    isSelectAll = 0;
                    adapter.unselectAll();
                    text_select.setText("SELECT ALL");
                }
            }
        });


    }


    public void observeLiveMarketList(LiveMarketViewModel liveMarketViewModel) {
        liveMarketViewModel.getLiveMarketJsonString().observe(this, new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo responseData) {
                System.out.println("Live Market List Response from Edit Activity: " + responseData.getD());

                // Replies of five characters or fewer are ignored and leave the list as it is.
                if (responseData.getD().length() > 5) {
                    Type listType = new TypeToken<ArrayList<LiveMarketModel.D>>() {
                    }.getType();
                    LiveMarketList = new Gson().fromJson(responseData.getD(), listType);


                    savedSymbols = new ArrayList<>();
                    LiveMarketListSymbols.clear();
                    // Read once per reply; each symbol's checked state below depends on whether
                    // this is null.
                    list_saved =session.getObjectAsString("selected_symbols");
                    for (LiveMarketModel.D d : LiveMarketList) {
                        if (d.getType().equalsIgnoreCase("2")) {
                            continue;
                        } else {
                            Type savedSymbolsType = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            if (list_saved != null) {
                                savedSymbols = new Gson().fromJson(list_saved, savedSymbolsType);
                                Log.d("Selected_symbols","get from preferance"+ new Gson().toJson(savedSymbols));
                                // A symbol is checked only when its ID is in the saved array, so a
                                // symbol not seen before starts unchecked once any selection has
                                // been saved.
                                if (savedSymbols.contains(d.getiD())) {
                                    d.setSelected(true);
                                } else {
                                    d.setSelected(false);
                                }

                            }else{
                                // Nothing saved yet, so every listed symbol starts checked.
                                d.setSelected(true);

                            }
                            // LiveMarketListSymbols is emptied above, so a second reply
                            // replaces the symbols rather than adding them again.
                            LiveMarketListSymbols.add(d);

                        }
                    }

                    System.out.println("List for adapter :" + new Gson().toJson(LiveMarketListSymbols));


                    // If every symbol was filtered out, the adapter keeps its previous contents.
                    if (LiveMarketListSymbols.size() > 0) {

                        for (int i = 0; i < LiveMarketListSymbols.size(); i++) {
                            // Colours are reset so ticks start from neutral; later ticks switch
                            // them to green or red.
                            LiveMarketListSymbols.get(i).setAskColour("black");
                            LiveMarketListSymbols.get(i).setBidColour("black");

                        }
                        // The adapter's own list is cleared and refilled below rather than
                        // replaced, so the adapter keeps the same list object.
                        if(adapter.getLiveMarkeyList() !=null) {
                            adapter.getLiveMarkeyList().clear();
                        }

                        // Collections.sort is stable, so order within each group is kept: [A off,
                        // B on, C off, D on] becomes [B, D, A, C].
                        Collections.sort(LiveMarketListSymbols, new Comparator<LiveMarketModel.D>() {
                            public int compare(LiveMarketModel.D o1, LiveMarketModel.D o2) {
                                // selected symbols come first
                                boolean date1 = o1.isSelected();
                                boolean date2 = o2.isSelected();

                                if (date1 == date2) {
                                    return 0;
                                }
                                return date1 ? -1 : 1;
                            }
                        });


                        // Every row is checked in this case, so the toggle is put in its
                        // "unselect" state to match.
                        if (list_saved ==null) {
                            isSelectAll = 1;
                            text_select.setText("UNSELECT ALL");
                        }

                        adapter.getLiveMarkeyList().addAll(LiveMarketListSymbols);
                        System.out.println("Size of Adapter fromSymbol API:" + adapter.getLiveMarkeyList().size());

                        // Posting defers the refresh to the list view's message queue instead of
                        // running it inside the observer callback.
                        listEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });


                    }

                }
            }
        });

    }

    public void observeLiveTicks(LiveMarketViewModel liveMarketViewModel) {
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                // A reply of five characters or fewer is an error code, not ticks.
                if (livemarketPojo.getD().length() <= 5) return;
                newTickPojo = new Gson().fromJson(livemarketPojo.getD(), NewTickPojo.class);
                LiveNewTicks = newTickPojo.getSymbols();

                Constants.updateDisplayList(LiveNewTicks);
                List<LiveMarketModel.D> listadapter = adapter.getLiveMarkeyList();
                // For each tick every row is scanned, and key counts the row position so set(key,
                // d) writes the updated row back to the same index.
                for (int i = 0; i < LiveNewTicks.size(); i++) {
                    int key = 0;
                    for (LiveMarketModel.D d : listadapter) {
                        if (d.getiD() != null
                                && d.getiD().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {
                            // The tick is compared with the previous ask: higher gives green,
                            // lower gives red, and equal keeps the old colour. For example, a
                            // stored "1.1000" and a tick of 1.1005 give green. A stored ask that
                            // is not numeric makes parseDouble throw.
                            if (LiveNewTicks.get(i).getA() > Double.parseDouble(d.getAsk())) {
                                d.setAskColour("green");
                            } else if (LiveNewTicks.get(i).getA() < Double.parseDouble(d.getAsk())) {
                                d.setAskColour("red");
                            } else {
                                d.setAskColour(d.getAskColour());
                            }

                            // Bid colouring follows the same higher, lower and equal rule as ask.
                            if (LiveNewTicks.get(i).getB() > Double.parseDouble(d.getBid())) {
                                d.setBidColour("green");
                            } else if (LiveNewTicks.get(i).getB() < Double.parseDouble(d.getBid())) {
                                d.setBidColour("red");
                            } else {
                                d.setBidColour(d.getBidColour());
                            }

                            // Prices are stored back as text, so the next tick's comparison parses
                            // these values again.
                            d.setAsk(String.valueOf(LiveNewTicks.get(i).getA()));
                            d.setBid(String.valueOf(LiveNewTicks.get(i).getB()));
                            d.setLow(String.valueOf(LiveNewTicks.get(i).getL()));
                            d.setHigh(String.valueOf(LiveNewTicks.get(i).getH()));
                            d.setSelected(d.isSelected());
                            listadapter.set(key, d);
                        }
                        key++;
                    }

                }
                // Unlike the list reply, this refresh runs directly in the observer rather than
                // through post.
                adapter.setLiveMarketList(listadapter);
                adapter.notifyDataSetChanged();

            }
        };
        liveMarketViewModel.getLiveNewTicks().observe(this,  liveTickObserver);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts MainActivity's tick scheduler only when it is not already running, so returning
        // to this screen does not start a second one.
        if(MainActivity.scheduleTaskExecutorLiveTick==null){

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
        System.out.println("Timer Stopped from trade");
        System.out.println("Live Tick Response from search Stops: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed from MainActivity's view model, the same one it was registered on in
        // observeLiveTicks.
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);

    }
}
