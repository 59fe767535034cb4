/*
 * Shows the market symbols of one group in a RecyclerView and updates their prices and colours as
 * live tick messages arrive. updateList copies the rows of
 * MarketFragment.DisplayLiveMarketListSymbols whose parent ID matches the group into
 * LiveMarketListNewSorted, which the adapter displays; the rows are the same objects, so edits
 * made here also show in the shared list. onResume registers an observer on MainActivity's
 * LiveMarketViewModel and onPause removes it. Each message carries either a JSON tick batch or a
 * short status code, which MainActivity turns into a dialog or snackbar. Row clicks go to the host
 * activity, which onAttach casts to MarketListItemToActivity.
 */
package com.evtavex.vertexfx.Views.Fragment;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtavex.vertexfx.Adapters.LiveMarketAdapter;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Model.TicksVisibleItems;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.ViewPagerPageChangerViewModel;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;

public class LiveMarketFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initializeViews looks up its children, so it must run
     * after inflation.
     */
    View view;
    RecyclerView list;
    Context mContext;
    /**
     * Set in onAttach only when the context is an Activity; the tick observer posts its work
     * through it.
     */
    Activity activity;

    /*  Global Variables */
    // Live Tick Observer and View Model
    public Observer liveTickObserver;
    public LiveMarketViewModel liveMarketViewModel;
    // Holds the symbols based on each group
    ArrayList<LiveMarketModel.D> LiveMarketListSymbols = new ArrayList<>();
    // Holds the new ticks coming from Live Market
    List<NewTickPojo.Symbol> LiveNewTicks = new ArrayList<>();
    // Holds the visible symbols details
    List<TicksVisibleItems> LiveMarketListSymbolsVisible = new ArrayList<>();
    // holds the sorted Symbols based on the symbol Group
    List<LiveMarketModel.D> LiveMarketListNewSorted = new ArrayList<>();
    public ViewPagerPageChangerViewModel currentTab;
    /**
     * Latest parsed tick batch; its tick time is stamped on every row the batch updates.
     */
    NewTickPojo newTickPojo;

    /**
     * Empty-state text, shown in place of the list when the selected group has no symbols.
     */
    TextView msg;
    LiveMarketAdapter.MarketWatchItemClickListener listener;
    LiveMarketAdapter adapter;
    /**
     * Kept as a field so the scroll listener can read child count and visible positions from it.
     */
    LinearLayoutManager mLayoutManager;

    // Scroller
    int visibleItemCount;
    /**
     * Written on every scroll event together with visibleItemCount and LastVisibleItemPosition.
     */
    int FirstVisibleItemPosition;
    int LastVisibleItemPosition;
    /**
     * onButtonPressed forwards only when this is non-null, and onDetach sets it back to null.
     */
    private LiveMarketFragment.OnFragmentInteractionListener mListener;


    /**
     * updateList runs here before the fragment is attached, so adapter and list are still null and
     * only LiveMarketListNewSorted is filled. MarketFragment.DisplayLiveMarketListSymbols must
     * already hold data. The arguments bundle stays empty; the group ID is not stored in it.
     */
    public static LiveMarketFragment newInstance(String groupId) {
        LiveMarketFragment widgetsFragment = new LiveMarketFragment();
        Bundle args = new Bundle();
        widgetsFragment.setArguments(args);
        widgetsFragment.updateList(groupId);
        return widgetsFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_live_market, container, false);

        initializeViews();

        // Points at the shared static list again; the adapter shows LiveMarketListNewSorted, which
        // updateList has already filtered.
        LiveMarketListSymbols = MarketFragment.DisplayLiveMarketListSymbols;

        return  view;
    }

    /**
     * The adapter receives the LiveMarketListNewSorted instance itself, so later in-place changes
     * by updateList and the tick observer reach it without a new adapter.
     */
    public void initializeViews() {

        list = (RecyclerView) view.findViewById(R.id.list);
        msg = (TextView) view.findViewById(R.id.msg);

        mLayoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        // Row updates never change the RecyclerView's own size, so it can skip relayout of itself
        // when items change.
        list.setHasFixedSize(true);

        // Keeps up to 30 off-screen rows bound so scrolling back does not rebind them.
        list.setItemViewCacheSize(30);
        list.setDrawingCacheEnabled(true);
        list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        list.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        // Tags each click with the source name and adapter position; marketListener is only set
        // once onAttach has run.
        listener = new LiveMarketAdapter.MarketWatchItemClickListener() {
            @Override
            public void onClick(View v, int id, LiveMarketModel.D symbol, int position) {
                marketListener.onClick(symbol, "LivemarketFragment", position);
            }
        };


        adapter = new LiveMarketAdapter(LiveMarketListNewSorted, getActivity(), listener);
        list.setAdapter(adapter);

        // Empty state is decided from the list as filled before the view existed, for example by
        // newInstance.
        if (LiveMarketListNewSorted.size() > 0) {

            msg.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

        } else {
            msg.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The counts are refreshed on every scroll delta and are only read back from these
                // fields.
                visibleItemCount = mLayoutManager.getChildCount();
                FirstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                LastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Log.d("Recylerview", "Newstate" + newState);

                // 0 is RecyclerView.SCROLL_STATE_IDLE
                if (newState == 0) {

                    // Visible rows are collected once scrolling settles, not on every scroll
                    // delta.
                    getVisibleItemList();

                }


            }
        });
    }

    /**
     * Each LiveData value carries its payload as a string in getD(), which decides between the
     * tick branch and the status branch.
     */
    public void observeLiveTicks(final LiveMarketViewModel liveMarketViewModel) {
        liveTickObserver = new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable final LivemarketPojo livemarketPojo) {


                // Parsing and matching run on the UI thread, where the adapter reads the rows of
                // LiveMarketListNewSorted and a group change refills it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("Live Tick Response from market starts: ");

                        try {
                            // Parsed before the length check so the status branch has a value; if
                            // parsing fails, json stays null.
                            Object json = null;
                            try {
                                json = new JSONTokener(livemarketPojo.getD()).nextValue();
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            // Payloads longer than five characters are treated as tick batches,
                            // shorter ones as a bare status code; for example "-201" has four
                            // characters and takes the status branch.
                            if (livemarketPojo.getD().length() > 5) {

                                if (livemarketPojo.getD() != null) {

                                    Gson gson = new Gson();
                                    newTickPojo = gson.fromJson(livemarketPojo.getD(), NewTickPojo.class);

                                    LiveNewTicks = newTickPojo.getSymbols();

                                    // The whole batch goes to Constants.updateDisplayList before
                                    // any rows of this group are matched.
                                    Constants.updateDisplayList(LiveNewTicks);

                                    Log.d("LiveTicks", "Live Tick Size" + LiveNewTicks.size());

                                    // Every tick is compared against every row, so the cost is
                                    // ticks × rows. Matching continues after a hit, so rows
                                    // sharing an ID all update. IDs match case-insensitively on
                                    // the string form of the tick's numeric ID.
                                    for (int i = 0; i < LiveNewTicks.size(); i++) {
                                        for (int j = 0; j < LiveMarketListNewSorted.size(); j++) {

                                            LiveMarketModel.D dataItem = LiveMarketListNewSorted.get(j);

                                            if (dataItem.getiD() != null && dataItem.getiD().equalsIgnoreCase(String.valueOf(LiveNewTicks.get(i).getI()))) {

                                                // The new ask is compared with the stored ask string
                                                // parsed as a double. With a stored "1.1050", a tick
                                                // of 1.1052 gives green, 1.1048 gives red, and an
                                                // equal value keeps the previous colour. A
                                                // non-numeric stored ask throws, and the outer catch
                                                // then drops the rest of the batch.
                                                if (LiveNewTicks.get(i).getA() > Double.parseDouble(dataItem.getAsk())) {
                                                    dataItem.setAskColour("green");
                                                } else if (LiveNewTicks.get(i).getA() < Double.parseDouble(dataItem.getAsk())) {
                                                    dataItem.setAskColour("red");
                                                } else
                                                    dataItem.setAskColour(dataItem.getAskColour());

                                                if (LiveNewTicks.get(i).getB() > Double.parseDouble(dataItem.getBid())) {
                                                    dataItem.setBidColour("green");
                                                } else if (LiveNewTicks.get(i).getB() < Double.parseDouble(dataItem.getBid())) {
                                                    dataItem.setBidColour("red");
                                                } else
                                                    dataItem.setBidColour(dataItem.getBidColour());

                                                // Stored only after the colour comparison, so the
                                                // next tick is compared against this one; the values
                                                // take Double's string form.
                                                dataItem.setAsk(String.valueOf(LiveNewTicks.get(i).getA()));
                                                dataItem.setBid(String.valueOf(LiveNewTicks.get(i).getB()));
                                                dataItem.setLow(String.valueOf(LiveNewTicks.get(i).getL()));
                                                dataItem.setHigh(String.valueOf(LiveNewTicks.get(i).getH()));
                                                dataItem.setLastQuoteTime(newTickPojo.getTickTime());

                                                // Copied into an effectively final local for the
                                                // anonymous Runnable. Because this already runs on
                                                // the UI thread, runOnUiThread executes it at once,
                                                // refreshing only row j.
                                                final int finalJ = j;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {


                                                        adapter.notifyItemChanged(finalJ);
                                                    }
                                                });

                                            }


                                        }
                                    }

                                }

                            } else {
                                // getActivity() is null once the fragment is detached; the status
                                // is then only logged.
                                if (getActivity() != null) {
                                    final Object finalJson = json;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Gson gson = new Gson();
                                            // Serialising the parsed value back gives "-201" for a
                                            // number and the same text in quotes for a JSON
                                            // string. The regex strips those outer quotes so
                                            // parseInt receives, for example, -201.
                                            String status = gson.toJson(finalJson);

                                            status = status.replaceAll("^\"|\"$", "");

                                            int statusCode = Integer.parseInt(status);

                                            // -201 opens the session dialog. Any other code is
                                            // mapped to a message by MainActivity.errorCodes and
                                            // shown as a snackbar, which needs the host to be a
                                            // MainActivity.
                                            if (statusCode == -201) {

                                                if (getActivity() != null)
                                                    ((MainActivity) getActivity()).showSessionDialog();
                                            } else {
                                                if (getActivity() != null) {
                                                    String errorMsg = ((MainActivity) getActivity()).errorCodes(statusCode);
                                                    ((MainActivity) getActivity()).showSnackbar(errorMsg);
                                                }

                                            }

                                        }
                                    });


                                } else {
                                    Log.d("GETACTIVITY", "getActivity is null");
                                }
                            }
                        } catch (Exception e) {
                            // Any parse, number or cast failure ends up here, so a bad message is
                            // logged and the observer keeps handling later ones.
                            e.printStackTrace();

                        }
                    }
                });


            }
        };

        // A new observer is built and registered on every onResume, bound to the activity's
        // lifecycle; onPause removes it.
        liveMarketViewModel.getLiveNewTicks().observe(getActivity(), liveTickObserver);

    }


    /*Sorting Based on the selected Group ID*/
    public void updateList(String groupId) {

        System.out.println("List Sorting with group ID " + groupId);
        // Filtering always starts from the current shared static list, so a group change sees
        // symbols loaded since the last call.
        LiveMarketListSymbols = MarketFragment.DisplayLiveMarketListSymbols;
        System.out.println("Symbol List Size : " + LiveMarketListSymbols.size());
        Log.d("List", "Symbol List Size" + LiveMarketListSymbols.size());
        // Clears the list in place, keeping the same instance the adapter holds.
        LiveMarketListNewSorted.removeAll(LiveMarketListNewSorted);

        for (LiveMarketModel.D data : LiveMarketListSymbols) {
            // Each symbol needs a non-null parent ID; the group comparison ignores case.
            if (data.getParentID().equalsIgnoreCase(groupId)) {
                // Colours reset to black so rows entering a group start neutral. This changes the
                // shared objects, so the other list sees the reset too.
                data.setAskColour("black");
                data.setBidColour("black");
                LiveMarketListNewSorted.add(data);
            }
        }

        System.out.println("Sorted Symbol List Size : " + LiveMarketListNewSorted.size());


        // Only true after initializeViews; before that, just the data is filtered. The visibility
        // set first is replaced by the size check below.
        if (adapter != null && list != null) {
            msg.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            adapter.setLiveMarketList(LiveMarketListNewSorted);
            adapter.notifyDataSetChanged();
            if (LiveMarketListNewSorted.size() > 0) {

                msg.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

            } else {
                msg.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Rebuilds the list from the row views currently attached to the RecyclerView, each paired
     * with its adapter position.
     */
    public void getVisibleItemList() {
        Log.d("method", "Inside Method");
        LiveMarketListSymbolsVisible = new ArrayList<>();
        Log.d("method", "Child count" + list.getChildCount());
        if (list.getChildCount() > 0) {
            for (int i = 0; i < list.getChildCount(); i++) {

                View view = list.getChildAt(i);
                list.getChildAdapterPosition(view);
                Log.d("Recylerview", "Child adapter position" + list.getChildAdapterPosition(view));

                // A negative adapter position (RecyclerView.NO_POSITION) marks a view with no
                // bound item, such as one being removed, so it is skipped.
                if (list.getChildAdapterPosition(view) >= 0) {
                    TicksVisibleItems ticksVisibleItem = new TicksVisibleItems();

                    // The item is read from the adapter's own list at that position, so it is the
                    // row object the adapter shows.
                    ticksVisibleItem.setItem(adapter.getLiveMarkeyList().get(list.getChildAdapterPosition(view)));
                    ticksVisibleItem.setPosition(list.getChildAdapterPosition(view));

                    LiveMarketListSymbolsVisible.add(ticksVisibleItem);
                }

                Log.d("Recylerview", "Visible List" + new Gson().toJson(LiveMarketListSymbolsVisible));


            }

        }


    }


    /**
     * Forces a full rebind, for example after the shared rows were changed outside this fragment.
     */
    public void changeView() {
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * No view IDs are handled yet, so every click falls through to the default case.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    //our interface for callingback in the main activity
    public interface MarketListItemToActivity {
        /**
         * fromWhichF names the sending fragment, and pos is the adapter position of the clicked
         * row.
         */
        void onClick(LiveMarketModel.D symbol, String fromWhichF, int pos);
    }

    /**
     * Assigned in onAttach by casting the context, so a host that does not implement the interface
     * fails with a ClassCastException.
     */
    MarketListItemToActivity marketListener;

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity.liveMarketViewModel is a static field that must be set before this fragment
        // resumes.
        observeLiveTicks(MainActivity.liveMarketViewModel);
        Log.d("Life cycle", "On Resume of Live Market Fragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        System.out.println("OnAttach");
        mContext = context;

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The cast runs for every context, including one that failed the Activity check above.
        marketListener = (MarketListItemToActivity) context;

    }

    public void onStop() {
        super.onStop();
        Log.d("Life cycle", "On Stop of Live Market Fragment");
        System.out.println("Live Tick Response from market stops: ");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Life cycle", "On Pause of Live Market Fragment");
        // Removes the observer registered in the matching onResume, so pause/resume cycles do not
        // stack observers.
        if (liveTickObserver != null)
        MainActivity.liveMarketViewModel.getLiveNewTicks().removeObserver(liveTickObserver);
        System.out.println("Timer Stopped on Pause");
    }

    public void onDetach() {
        super.onDetach();
        // Drops the references set in onAttach and used by onButtonPressed.
        mListener = null;
        mContext = null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Callback used only by onButtonPressed, and only while mListener is non-null.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
