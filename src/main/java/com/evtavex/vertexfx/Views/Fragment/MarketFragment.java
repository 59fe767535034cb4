/*
 * Shows a market watch screen whose tabs are symbol groups, each tab a LiveMarketFragment for one
 * group. On attach it asks one of two repositories, chosen by Constants.isLogin, to load the full
 * list into an activity-scoped LiveMarketViewModel, and on the first view creation it observes
 * that model's JSON reply. Each reply is parsed with Gson and split into groups (type "2") and
 * symbols. When logged in, the shown symbols are narrowed by a saved "selected_symbols" list. The
 * pager is built once until a refresh clears isViewPagerCalled, and short replies are handed to
 * MainActivity as error codes.
 */
package com.evtavex.vertexfx.Views.Fragment;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.API.ProjectRepositoryWithoutLogin;
import com.evtavex.vertexfx.Adapters.MarketPagerAdapter;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.Views.Activities.LoginActivity;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Both parameters are ignored; the fragment always gets an empty arguments Bundle.
     */
    public static MarketFragment newInstance(String param1, String param2){
        MarketFragment fragment = new MarketFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public MarketFragment() {
    }
    /**
     * Inflated once and kept in this field, so coming back to this fragment reuses the same view
     * and pager instead of building new ones.
     */
    View view;
    ViewPager viewPager;
    /**
     * Rebuilt in setupViewPager with one page for each tab actually shown.
     */
    ArrayList<Fragment> FragmentList = new ArrayList<Fragment>();
    ArrayList<LiveMarketModel.D> LiveMarketList = new ArrayList<LiveMarketModel.D>();
    /**
     * LiveMarketListGroups and Groups are filled together in the observer, so index i in Groups is
     * the name of the group at index i here; setupViewPager relies on that pairing.
     */
    ArrayList<LiveMarketModel.D> LiveMarketListGroups = new ArrayList<LiveMarketModel.D>();
    ArrayList<String> Groups = new ArrayList<>();

    /**
     * Holds every non-group entry, while DisplayLiveMarketListSymbols holds only those to be
     * shown. Both are replaced, not cleared, on each parsed reply, so a reference taken earlier
     * still holds the previous symbols.
     */
    public static ArrayList<LiveMarketModel.D> LiveMarketListSymbols= new ArrayList<>();
    MarketPagerAdapter adapter;
    public static ArrayList<LiveMarketModel.D> DisplayLiveMarketListSymbols;
    TabLayout tabLayout;

    /**
     * Set in getMarketWatchData from the activity's ViewModel store, so fragments of the same
     * activity share one model. It must be set before observeLiveMarketList reads it.
     */
    public static LiveMarketViewModel liveMarketViewModelSymbolList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onAttach runs before this and has already set liveMarketViewModelSymbolList, so the
        // observe call below has a model. Observing only on first inflation keeps a single
        // observer for each fragment instance.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_market, container, false);
            initialiseViews();
            observeLiveMarketList(liveMarketViewModelSymbolList);
        }else{
            ((MainActivity)getActivity()).showSwitch();
            ((MainActivity)getActivity()).hideFilter();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Life cycle","On Activity created");
    }

    public void initialiseViews(){
        ((MainActivity)getActivity()).showSwitch();
        ((MainActivity)getActivity()).hideFilter();
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("Current Tab is :"+Groups.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Passing true clears isViewPagerCalled, so the next reply rebuilds the tabs; with false an
     * existing pager is kept. Constants.isFromSplash is read and reset here, so only the first
     * logged-in load after the splash passes true to the repository.
     */
    public void getMarketWatchData(boolean isDataRefresh){
        if(isDataRefresh){
            isViewPagerCalled = false;
        }
        liveMarketViewModelSymbolList = ViewModelProviders.of(getActivity()).get(LiveMarketViewModel.class);
        if(Constants.isLogin){
            boolean isFromSplash = false;
            if (Constants.isFromSplash){
                Constants.isFromSplash = false;
                isFromSplash = true;
            }
            ProjectRepository.getInstance().getLiveMarketListAll(Constants.accountID,"true",liveMarketViewModelSymbolList,getActivity(),isFromSplash);
        }else{
            ProjectRepositoryWithoutLogin.getInstance().getLiveMarketListAll(liveMarketViewModelSymbolList,getActivity());
        }
    }

    /**
     * Returns early when the fragment is not added, because the child fragment manager needs an
     * attached fragment. Index i selects both the tab title from pagerLists and the group id from
     * LiveMarketListGroups. For example, with groups A and B where only A has a displayed symbol,
     * the adapter gets a single tab, A.
     */
    private void setupViewPager(ViewPager viewPager,ArrayList<String> pagerLists) {
        if(!isAdded()) {
            return;
        }
        adapter = new MarketPagerAdapter(getChildFragmentManager());
        boolean foundStatus;
        FragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < pagerLists.size(); i++) {
            foundStatus = false;
            // Only create a tab for groups that contain at least one displayed symbol
           for(LiveMarketModel.D dd:DisplayLiveMarketListSymbols){
               if(dd.getParentID().equalsIgnoreCase(LiveMarketListGroups.get(i).getiD())){
                   foundStatus = true;
                   break;
               }
            }
            if(foundStatus) {
                LiveMarketFragment fragment = LiveMarketFragment.newInstance(LiveMarketListGroups.get(i).getiD());
                FragmentList.add(fragment);
                adapter.addFrag(fragment, pagerLists.get(i));
            }
        }
        System.out.println("Viewpager fragment count "+FragmentList.size());
        viewPager.setAdapter(adapter);
        System.out.println("Viewpager fragment count "+viewPager.getAdapter().getCount());
        System.out.println("pagerLists count "+pagerLists.size());
        // Starts on the first tab after each rebuild.
        if(pagerLists.size()>0){
            viewPager.setCurrentItem(0);
        }
    }
    /**
     * True once the tabs are built. Later replies only refresh the lists, and
     * getMarketWatchData(true) sets it back to false.
     */
    boolean isViewPagerCalled = false;

    public void observeLiveMarketList(LiveMarketViewModel liveMarketViewModel){
        // The observer is bound to this fragment's lifecycle, so it goes with the fragment.
        liveMarketViewModel.getLiveMarketJsonString().observe(this, new Observer<LivemarketPojo>() {
            @Override
            public void onChanged(@Nullable LivemarketPojo livemarketPojo) {
                // Replies of five characters or fewer are treated as error codes, not data. An
                // empty array "[]" has length 2, so it takes the error branch and the current tabs
                // and lists stay as they were.
                if(livemarketPojo.getD().length()>5) {
                    System.out.println("Live Market List Response from observer: " + livemarketPojo.getD());
                    TypeToken<ArrayList<LiveMarketModel.D>> responsebees = new TypeToken<ArrayList<LiveMarketModel.D>>() {
                    };

                    LiveMarketList = new ArrayList<>();
                    // The reply text is a JSON array of entries, both groups and symbols.
                    LiveMarketList = new Gson().fromJson(livemarketPojo.getD(), responsebees.getType());
                    LiveMarketListGroups = new ArrayList<>();
                    LiveMarketListSymbols = new ArrayList<>();
                    DisplayLiveMarketListSymbols = new ArrayList<>();
                    Log.d("LENGTH", "Total List Size :" + LiveMarketList.size());
                    System.out.println("List Size :" + LiveMarketList.size());
                    // With an empty parsed list, the new symbol lists just created stay empty and
                    // the tabs are not touched.
                    if (LiveMarketList.size() > 0) {
                        if (LiveMarketListGroups != null) {
                            LiveMarketListGroups.clear();
                        }
                        if (Groups != null) {
                            Groups.clear();
                        }
                        for (LiveMarketModel.D d : LiveMarketList) {
                            // Type "2" entries are groups, shown as tabs
                            if (d.getType().equalsIgnoreCase("2")) {
                                LiveMarketListGroups.add(d);
                                Groups.add(d.getName());
                            } else {
                                if (Constants.isLogin) {


                                    TypeToken<ArrayList<String>> responsebefes = new TypeToken<ArrayList<String>>() {
                                    };
                                    // The saved value is a JSON array of symbol ids. With
                                    // ["7","9"] saved, symbol "9" goes into both lists and symbol
                                    // "8" only into LiveMarketListSymbols. With nothing saved,
                                    // every symbol is shown.
                                    String selected_symbolsList = session.getObjectAsString("selected_symbols");
                                    if (selected_symbolsList != null) {
                                        List<String> selected_symbols = new Gson().fromJson(selected_symbolsList, responsebefes.getType());
                                        if(selected_symbols.contains(d.getiD())){
                                            DisplayLiveMarketListSymbols.add(d);
                                        }
                                        LiveMarketListSymbols.add(d);
                                    } else {
                                        LiveMarketListSymbols.add(d);
                                        DisplayLiveMarketListSymbols.add(d);
                                    }

                                } else {
                                    // Without login there is no saved selection, so every symbol
                                    // is shown.
                                    LiveMarketListSymbols.add(d);
                                    DisplayLiveMarketListSymbols.add(d);
                                }
                            }
                        }
                        System.out.println("LiveMarketListSymbols Size  from Market Fragment Observer:" + LiveMarketListSymbols.size());
                        System.out.println("Setting up viewpager");
                        Log.d("LENGTH", "Total Symbol List Size :" + LiveMarketListSymbols.size());
                        Log.d("LENGTH", "Total Group List Size :" + LiveMarketListGroups.size());
                        // Later replies update the lists but keep the existing pages and tab
                        // titles.
                        if (!isViewPagerCalled) {
                            isViewPagerCalled = true;
                            setupViewPager(viewPager, Groups);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        if (!DisplayLiveMarketListSymbols.isEmpty()) {
                            // The first shown symbol becomes MainActivity's chart symbol; with
                            // none shown, the previous value stays.
                            MainActivity.liveMarketForChart = DisplayLiveMarketListSymbols.get(0);
                        }
                        Log.d("Alex","List :"+new Gson().toJson(LiveMarketListSymbols));

                    }
                }else{
                    // -201 opens the session dialog first; the code is then passed to errorCodes
                    // in every case, including -201. A short reply that is no code reads as 0.
                    if(LoginActivity.code(livemarketPojo.getD())==-201){
                        ((MainActivity)getActivity()).showSessionDialog();
                    }
                    ((MainActivity)getActivity()).errorCodes(LoginActivity.code(livemarketPojo.getD()));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Life cycle","On Resume of Market fragment");
        System.out.println("List Size :" + LiveMarketList.size());
        System.out.println("Timer Started");
        ((MainActivity)getActivity()).updateViewForBacksack(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Life cycle","On Stop of Market fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Timer Stopped");
        Log.d("Life cycle","On Pause of Market Fragment");
    }
    /**
     * Forwards to the page currently in view. Any exception is ignored, for example when adapter
     * is still null before the first reply, so the call then does nothing.
     */
    public void changeView(){
        try {
            Fragment f = adapter.getItem(viewPager.getCurrentItem());
            if (f instanceof LiveMarketFragment) {
                ((LiveMarketFragment) f).changeView();
            }
        }catch(Exception e){
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    SessionData session;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The session is created before any reply can reach the observer, which reads
        // selected_symbols from it. The load is started here, at attach, before the view and its
        // observer exist.
        session = new SessionData(getActivity());
        getMarketWatchData(false);
        System.out.println("On Attached Called");
        Log.d("Life cycle","On Attached of Market Fragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        System.out.println("On Detached Called");
        Log.d("Life cycle","On Detached of Market Fragment");
    }
}
