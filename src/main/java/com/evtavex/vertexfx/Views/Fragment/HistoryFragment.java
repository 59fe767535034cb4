/*
 * Shows the account's history entries in a searchable, paged list, with five period tabs (day,
 * week, month, custom range, all) and a dialog that filters by entry type. A tab tap or a picked
 * date range goes through showViews or onDateSet to getHistoryList, which asks ProjectRepository
 * to post a reply into the shared HistoryViewModel. The observer set up in observeHistoryList
 * parses that reply and appends it to Historylist. It then hands the list to setvaluetoList, which
 * adds pip locations, sorts newest first and rebuilds the adapter. Scrolling past the last row
 * asks for the next page while the previous reply signalled more to follow, and the chosen tab is
 * kept in SessionData under "history" so it is restored whenever the view is created or reused.
 */
package com.evtavex.vertexfx.Views.Fragment;

import android.app.Activity;
import android.app.Dialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.HistoryListAdapter;
import com.evtavex.vertexfx.Model.HistoryPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.HistoryViewModel;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Expects to be hosted by MainActivity, since nearly every method casts getActivity() to it; it
 * also receives the range picker's result for the custom tab through onDateSet.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private OnFragmentInteractionListener mListener;
    /**
     * Taken from the activity's ViewModel store in initialiseViews, so it is shared with anything
     * else that asks the same activity for a HistoryViewModel.
     */
    HistoryViewModel historyViewModel;
    Observer historyObserver;
    SessionData sessionData;
    /**
     * Inflated once and kept, so later onCreateView calls reuse it and the view fields bound in
     * initialiseViews stay valid.
     */
    View view;
    LinearLayout layout_day, layout_week, layout_month, layout_custom, layout_all;
    TextView msg, text_day, text_week, text_month, text_custom, text_all;
    ImageView image_day, image_week, image_month, image_custom, image_all;
    RecyclerView historyList;
    Activity activity;
    /**
     * Custom range bounds as dd/MM/yyyy strings, empty for the preset tabs; together with days
     * they form the request that pagination and updateHistoryReflection repeat.
     */
    String frmDate, toDate;
    /**
     * Set after a reply signals more pages and cleared by a final page or a tab switch; the scroll
     * listener only fetches while it is set, and the observer uses it to decide whether a final
     * page is appended or replaces the list.
     */
    boolean isPagination;
    Dialog dialog;

    /**
     * Every entry loaded for the current request, accumulated across pages; the filter dialog
     * reads from it.
     */
    List<HistoryPojo.D> Historylist = new ArrayList<>();
    /**
     * Result of the most recent type filter from the dialog, rebuilt from scratch on each pick.
     */
    List<HistoryPojo.D> HistorylistSorted = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    /**
     * Pattern used to parse each entry's date time for the newest-first sort.
     */
    SimpleDateFormat mdformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    int limit = 0;
    /**
     * Set when the scroll listener asks for a page and cleared at the end of each observer
     * callback, so scrolling cannot send a second page request before the first reply arrives.
     */
    private boolean loading = false;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Period sent with the request: 1, 7 or 30 for the preset tabs and 0 for all and for a custom
     * range.
     */
    int days;

    SearchView search_list;
    HistoryListAdapter adapter;
    Context mContext;

    public HistoryFragment() {
        // Required empty public constructor
    }

    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Repeats the last request from the stored fields; while isPagination is still set the current
     * list is not cleared, so the reply is appended to it.
     */
    public void updateHistoryReflection(){
        getHistoryList(frmDate, toDate, isPagination, days);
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
        if (view == null) {
            // First call only: inflate and bind everything, which also selects the saved tab and
            // sends the first request.
            view = inflater.inflate(R.layout.fragment_history, container, false);
            initialiseViews();
        } else {
            ((MainActivity) getActivity()).hideSwitch();
            ((MainActivity) getActivity()).showFilter();
            // On reuse only the activity's toolbar state and the saved tab are reapplied, and
            // showViews starts a fresh request; a stored 0 means no tab was saved yet, so the day
            // tab is used.
            if(sessionData.getObjectAsInteger("history")!=0){
                showViews(sessionData.getObjectAsInteger("history"));
            }else {
                showViews(1);
            }

        }
        // layoutFilter is a static view on MainActivity; the listener is set again on every call
        // so the activity's filter button opens this fragment's dialog.
        MainActivity.layoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        return view;
    }


    /**
     * Binds views, gets the ViewModel, creates SessionData and registers the observer before
     * selecting the saved tab, because showViews writes to sessionData and sends a request through
     * historyViewModel.
     */
    public void initialiseViews() {
        ((MainActivity) getActivity()).hideSwitch();
        ((MainActivity) getActivity()).showFilter();

        historyViewModel = ViewModelProviders.of(getActivity()).get(HistoryViewModel.class);
        sessionData = new SessionData(getActivity());
        System.out.println("Tab pos"+sessionData.getObjectAsInteger("history"));
        layout_day = (LinearLayout) view.findViewById(R.id.layout_day);
        layout_week = (LinearLayout) view.findViewById(R.id.layout_week);
        layout_month = (LinearLayout) view.findViewById(R.id.layout_month);
        layout_custom = (LinearLayout) view.findViewById(R.id.layout_custom);
        layout_all = (LinearLayout) view.findViewById(R.id.layout_all);

        search_list = (SearchView)view.findViewById(R.id.search_list);

        text_day = (TextView) view.findViewById(R.id.text_day);
        text_week = (TextView) view.findViewById(R.id.text_week);
        text_month = (TextView) view.findViewById(R.id.text_month);
        text_custom = (TextView) view.findViewById(R.id.text_custom);
        text_all = (TextView) view.findViewById(R.id.text_all);
        msg = (TextView) view.findViewById(R.id.msg);

        image_day = (ImageView) view.findViewById(R.id.image_day);
        image_week = (ImageView) view.findViewById(R.id.image_week);
        image_month = (ImageView) view.findViewById(R.id.image_month);
        image_custom = (ImageView) view.findViewById(R.id.image_custom);
        image_all = (ImageView) view.findViewById(R.id.image_all);

        historyList = (RecyclerView) view.findViewById(R.id.historyList);

        mLayoutManager = new LinearLayoutManager(getActivity());
        historyList.setLayoutManager(mLayoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());

        layout_day.setOnClickListener(this);
        layout_week.setOnClickListener(this);
        layout_month.setOnClickListener(this);
        layout_custom.setOnClickListener(this);
        layout_all.setOnClickListener(this);
        // Registered before the tab selection below sends the first request.
        observeHistoryList(historyViewModel);

        if(sessionData.getObjectAsInteger("history")!=0){
            showViews(sessionData.getObjectAsInteger("history"));
        }else {
            showViews(1);
        }

        // Expanded and not iconified so the search field is shown open; clearing focus afterwards
        // keeps it from taking focus when the screen appears.
        search_list.setActivated(true);
        search_list.setQueryHint("Type your keyword here");
        search_list.onActionViewExpanded();
        search_list.setIconified(false);
        search_list.clearFocus();

        search_list.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No adapter exists until a list or filter result has been shown; the filter
                // applies to whatever list the current adapter was built from, full or
                // type-filtered.
                if(adapter!=null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll can reach the end of the list.
                if(dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    Log.d("val_list", "Count"+(visibleItemCount+pastVisiblesItems));
                    // Fires once the visible rows reach the end: with 20 entries loaded, the first
                    // visible at position 14 and 6 rows on screen, 14 + 6 = 20 >= 20, so the next
                    // page is requested.
                    if( (visibleItemCount+pastVisiblesItems) >= Historylist.size()){
                        Log.v("...", "Last Item Wow !");
                        if(isPagination && !loading) {
                            loading = true;
                            getHistoryList(frmDate, toDate, true, days);
                        }
                        // Do pagination.. i.e. fetch new data
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog only when attached, which the observer later hides, and clears
     * Historylist unless continuing a paged load. The isPagination argument only controls this
     * clearing and does not change the field of the same name.
     */
    public void getHistoryList(String frmDate, String toDate, boolean isPagination, int days) {
        if (getActivity() != null)
            ((MainActivity) getActivity()).ShowDialog("Loading history");

        if (!isPagination) {
            Historylist = new ArrayList<>();
        }

        ProjectRepository.getInstance().getHistory(historyViewModel, Constants.accountID, frmDate, toDate, isPagination, days,activity);
    }

    /**
     * The reply's d value is JSON text: either an array of entries whose first element's ticket
     * carries a status, or a bare status code. The observer is tied to the activity's lifecycle,
     * not the fragment's.
     */
    public void observeHistoryList(HistoryViewModel historyViewModel) {
        historyObserver = new Observer<HistoryPojo>() {
            @Override
            public void onChanged(@Nullable HistoryPojo historyPojo) {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).HideDialog();

                Log.d("val_list", "limit" + limit);
                Log.d("val_list", "isPagination" + isPagination);
                try {
                    Object json = null;
                    try {
                        // JSONTokener only reads the top-level value to tell an array from a
                        // scalar; if parsing fails json stays null, and parsing the code in the
                        // other branch then throws into the outer catch.
                        json = new JSONTokener(historyPojo.getD()).nextValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json instanceof JSONArray) {
                        Type listType = new TypeToken<ArrayList<HistoryPojo.D>>() {}.getType();
                        System.out.println("HISTORY LIST SIZE Before :" + Historylist.size());
                        List<HistoryPojo.D> newlist = new Gson().fromJson(historyPojo.getD(), listType);
                        // An empty array makes get(0) throw, which the outer catch absorbs,
                        // leaving the list unchanged.
                        Log.d("val_list", "Ticket ID :" + newlist.get(0).getTicket());
                        Log.d("val_list", "List Size before"+ Historylist.size());
                        if (newlist.get(0).getTicket() == -1200) {
                            // -1200 marks a page with more data to follow
                            newlist.remove(0);
                            // With the marker row dropped, the remaining rows are appended to
                            // earlier pages and isPagination is set so that scrolling to the end
                            // asks for more.
                            Historylist.addAll(newlist);
                            Log.d("val_list", "List Size after"+ Historylist.size());
                            setvaluetoList(Historylist);
                            isPagination=true;

                        } else {
                            // A positive first ticket is a final page: it replaces the list for a
                            // fresh request, or is appended when a -1200 page came before; either
                            // way paging then stops.
                            if (newlist.get(0).getTicket() > 0) {

                                if(!isPagination){
                                    Historylist =new ArrayList<>();
                                }

                                Historylist.addAll(newlist);
                                setvaluetoList(Historylist);
                                isPagination = false;
                            }else{

                                // Any other first ticket is a status: -201 opens the session
                                // dialog, -1000 shows a fixed no-data snackbar, and other codes
                                // show their errorCodes text. The list is hidden only when an
                                // adapter exists, but the message is always shown.
                                String slMess = ((MainActivity) getActivity()).errorCodes(newlist.get(0).getTicket());
                                Log.d("val_list", "Ticket ID :" + slMess);
                                if(newlist.get(0).getTicket() == -201){
                                    ((MainActivity) getActivity()).showSessionDialog();
                                }else if(newlist.get(0).getTicket() == -1000){
                                    ((MainActivity) getActivity()).showSnackbar("No data to show");
                                }else{
                                    ((MainActivity) getActivity()).showSnackbar(slMess);
                                }

                                if(adapter != null){
                                    historyList.setVisibility(View.GONE);
                                }
                                msg.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        // A bare code may arrive as a JSON number or string; Gson writes it back
                        // out and the regex strips one pair of surrounding quotes, so a string
                        // -201 becomes "\"-201\"" and then "-201" before parseInt.
                        int val = Integer.parseInt(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
                        // Non-negative codes are ignored; -201 opens the session dialog, -1200
                        // stays silent and any other negative code shows its errorCodes text.
                        if (val < 0) {
                            String slMess = ((MainActivity) getActivity()).errorCodes(val);
                            if(val == -201){
                                ((MainActivity) getActivity()).showSessionDialog();
                            }else if(val != -1200){
                                ((MainActivity) getActivity()).showSnackbar(slMess);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any failure in parsing or in the MainActivity calls is logged and the rest
                    // of the update is skipped.
                    e.printStackTrace();
                }


                // Cleared whatever the reply was, so the scroll listener can request again.
                loading = false;
            }
        };
        historyViewModel.getHistoryResponse().observe(getActivity(), historyObserver);

    }


    /**
     * Forwards the Uri to mListener when one is set; otherwise does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context and, when it is an Activity, the host; activity is passed to
        // ProjectRepository on every request.
        this.mContext = context;
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        // Clears the listener and context; the activity field stays set.
        super.onDetach();
        mListener = null;
        mContext = null;
    }

    @Override
    public void onClick(View view) {
        // Maps each tab layout to its showViews position: day 1, week 2, month 3, custom 4, all 5.
        switch (view.getId()) {
            case R.id.layout_day:
                showViews(1);
                break;

            case R.id.layout_week:
                showViews(2);
                break;

            case R.id.layout_month:
                showViews(3);
                break;

            case R.id.layout_custom:
                showViews(4);
                break;

            case R.id.layout_all:
                showViews(5);
                break;
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports zero-based months, hence the increments; each part is then
        // zero-padded into dd/MM/yyyy. Picking the 5th of the third month gives 5 and 2, the month
        // becomes 3, and frmDate is "05/03/" followed by the year.
        monthOfYear++;
        monthOfYearEnd++;
        String date = "You picked the following date: From- " + dayOfMonth + "/" + monthOfYear + "/" + year + " To " + dayOfMonthEnd + "/" + monthOfYearEnd + "/" + yearEnd;
        Toast.makeText(getActivity(), date, Toast.LENGTH_SHORT).show();
        String monthwithprefix = monthOfYear < 10 ? "0" + String.valueOf(monthOfYear) : String.valueOf(monthOfYear);
        String monthwithprefixEnd = monthOfYearEnd < 10 ? "0" + String.valueOf(monthOfYearEnd) : String.valueOf(monthOfYearEnd);
        String dayofMonth = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
        String dayofMonthEnd = dayOfMonthEnd < 10 ? "0" + String.valueOf(dayOfMonthEnd) : String.valueOf(dayOfMonthEnd);
        String frmDate = dayofMonth + "/" + monthwithprefix + "/" + String.valueOf(year);
        String toDate = dayofMonthEnd + "/" + monthwithprefixEnd + "/" + String.valueOf(yearEnd);
        System.out.println("From Date :" + frmDate);
        System.out.println("To Date :" + toDate);
        // A custom range is sent with days 0; the request starts a fresh list, and tab 4 is saved
        // only here, once a range is actually picked.
        days = 0;
        this.frmDate = frmDate;
        this.toDate = toDate;

        Log.d("date", "From date :" + this.frmDate);
        Log.d("date", "To date :" + this.toDate);
        getHistoryList(this.frmDate, this.toDate, false, days);
        sessionData.setObjectAsInteger("history", 4);

    }

    public void showViews(int pos) {
        // Each tab switch starts from a non-paged state, so the first reply replaces the list
        // instead of extending it.
        isPagination = false;
        // Highlights one tab's text and shows its indicator image; preset tabs then set days,
        // clear the custom dates, send a fresh request and save the position. Any position outside
        // 1 to 5 changes nothing else.
        if (pos == 1) {
            text_day.setTextColor(getResources().getColor(R.color.tab_text_selected));
            text_week.setTextColor(getResources().getColor(R.color.text_grey));
            text_month.setTextColor(getResources().getColor(R.color.text_grey));
            text_custom.setTextColor(getResources().getColor(R.color.text_grey));
            text_all.setTextColor(getResources().getColor(R.color.text_grey));

            image_day.setVisibility(View.VISIBLE);
            image_week.setVisibility(View.INVISIBLE);
            image_month.setVisibility(View.INVISIBLE);
            image_custom.setVisibility(View.INVISIBLE);
            image_all.setVisibility(View.INVISIBLE);
            // Day tab: a period of 1 with no explicit dates.
            days = 1;
            frmDate = "";
            toDate = "";
            getHistoryList(frmDate, toDate, false, days);
            sessionData.setObjectAsInteger("history", 1);
        } else if (pos == 2) {
            text_day.setTextColor(getResources().getColor(R.color.text_grey));
            text_week.setTextColor(getResources().getColor(R.color.tab_text_selected));
            text_month.setTextColor(getResources().getColor(R.color.text_grey));
            text_custom.setTextColor(getResources().getColor(R.color.text_grey));
            text_all.setTextColor(getResources().getColor(R.color.text_grey));

            image_day.setVisibility(View.INVISIBLE);
            image_week.setVisibility(View.VISIBLE);
            image_month.setVisibility(View.INVISIBLE);
            image_custom.setVisibility(View.INVISIBLE);
            image_all.setVisibility(View.INVISIBLE);
            days = 7;
            frmDate = "";
            toDate = "";
            getHistoryList(frmDate, toDate, false, days);
            sessionData.setObjectAsInteger("history", 2);
        } else if (pos == 3) {
            text_day.setTextColor(getResources().getColor(R.color.text_grey));
            text_week.setTextColor(getResources().getColor(R.color.text_grey));
            text_month.setTextColor(getResources().getColor(R.color.tab_text_selected));
            text_custom.setTextColor(getResources().getColor(R.color.text_grey));
            text_all.setTextColor(getResources().getColor(R.color.text_grey));


            image_day.setVisibility(View.INVISIBLE);
            image_week.setVisibility(View.INVISIBLE);
            image_month.setVisibility(View.VISIBLE);
            image_custom.setVisibility(View.INVISIBLE);
            image_all.setVisibility(View.INVISIBLE);
            days = 30;
            frmDate = "";
            toDate = "";
            getHistoryList(frmDate, toDate, false, days);
            sessionData.setObjectAsInteger("history", 3);
        } else if (pos == 4) {
            text_day.setTextColor(getResources().getColor(R.color.text_grey));
            text_week.setTextColor(getResources().getColor(R.color.text_grey));
            text_month.setTextColor(getResources().getColor(R.color.text_grey));
            text_custom.setTextColor(getResources().getColor(R.color.tab_text_selected));
            text_all.setTextColor(getResources().getColor(R.color.text_grey));

            image_day.setVisibility(View.INVISIBLE);
            image_week.setVisibility(View.INVISIBLE);
            image_month.setVisibility(View.INVISIBLE);
            image_custom.setVisibility(View.VISIBLE);
            image_all.setVisibility(View.INVISIBLE);
            // Tab 4 only opens the range picker; the request and the saved position wait for
            // onDateSet.
            Calendar now = Calendar.getInstance();
            // Opens on today's date and reports the chosen range back through this fragment's
            // onDateSet.
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    HistoryFragment.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

        } else if (pos == 5) {
            text_day.setTextColor(getResources().getColor(R.color.text_grey));
            text_week.setTextColor(getResources().getColor(R.color.text_grey));
            text_month.setTextColor(getResources().getColor(R.color.text_grey));
            text_custom.setTextColor(getResources().getColor(R.color.text_grey));
            text_all.setTextColor(getResources().getColor(R.color.tab_text_selected));

            image_day.setVisibility(View.INVISIBLE);
            image_week.setVisibility(View.INVISIBLE);
            image_month.setVisibility(View.INVISIBLE);
            image_custom.setVisibility(View.INVISIBLE);
            image_all.setVisibility(View.VISIBLE);
            // All tab: days 0 with empty dates.
            days = 0;
            frmDate = "";
            toDate = "";
            getHistoryList(frmDate, toDate, false, days);
            sessionData.setObjectAsInteger("history", 5);
        }
    }

    /**
     * Builds a fresh dialog on each call with four choices that filter the already loaded
     * Historylist by entry type code without a new request. Each choice shows its matches in a new
     * adapter, or the message when nothing matches; the next reply from the server replaces the
     * filtered view.
     */
    public void showFilterDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.history_filter);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout_money_transaction = (LinearLayout) dialog.findViewById(R.id.layout_money_transaction);
        LinearLayout layout_limit_order = (LinearLayout) dialog.findViewById(R.id.layout_limit_order);
        LinearLayout layout_market_order = (LinearLayout) dialog.findViewById(R.id.layout_market_order);
        LinearLayout layout_all = (LinearLayout) dialog.findViewById(R.id.layout_all);

        layout_money_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistorylistSorted = new ArrayList<>();
                System.out.println("History  size :" + Historylist.size());
                // With nothing loaded, the visible list and message are left as they are and the
                // dialog just closes.
                if (Historylist.size() > 0) {
                    for (HistoryPojo.D histry : Historylist) {
                        if (histry.getType() != null) {
                            // Entries with a null type never match; codes are compared
                            // case-insensitively.
                            if (histry.getType().equalsIgnoreCase("DP") ||
                                    histry.getType().equalsIgnoreCase("AJ") ||
                                    histry.getType().equalsIgnoreCase("CI") ||
                                    histry.getType().equalsIgnoreCase("WD") ||
                                    histry.getType().equalsIgnoreCase("CO")) {
                                HistorylistSorted.add(histry);
                            }
                        }
                    }
                    System.out.println("History filter size :" + HistorylistSorted.size());

                    if (HistorylistSorted.size() > 0) {
                        historyList.setVisibility(View.VISIBLE);
                        msg.setVisibility(View.GONE);
                        adapter = new HistoryListAdapter(HistorylistSorted, getActivity());
                        historyList.setAdapter(adapter);
                    } else {
                        historyList.setVisibility(View.GONE);
                        msg.setVisibility(View.VISIBLE);
                    }
                }
                dialog.dismiss();
            }
        });

        layout_limit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistorylistSorted = new ArrayList<>();
                System.out.println("History  size :" + Historylist.size());
                if (Historylist.size() > 0) {
                    for (HistoryPojo.D histry : Historylist) {
                        if (histry.getType() != null) {
                            // This group matches four type codes, case-insensitively.
                            if (histry.getType().equalsIgnoreCase("SL") ||
                                    histry.getType().equalsIgnoreCase("BL") ||
                                    histry.getType().equalsIgnoreCase("BS") ||
                                    histry.getType().equalsIgnoreCase("SS")) {
                                HistorylistSorted.add(histry);
                            }
                        }
                    }
                    System.out.println("History filter size :" + HistorylistSorted.size());
                    if (HistorylistSorted.size() > 0) {
                        System.out.println("History  size :" + Historylist.size());
                        historyList.setVisibility(View.VISIBLE);
                        msg.setVisibility(View.GONE);
                        adapter = new HistoryListAdapter(HistorylistSorted, getActivity());
                        historyList.setAdapter(adapter);
                    } else {
                        historyList.setVisibility(View.GONE);
                        msg.setVisibility(View.VISIBLE);
                    }
                }
                dialog.dismiss();
            }
        });

        layout_market_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistorylistSorted = new ArrayList<>();
                System.out.println("History  size :" + Historylist.size());
                if (Historylist.size() > 0) {
                    for (HistoryPojo.D histry : Historylist) {
                        if (histry.getType() != null) {
                            // Only the single code L is matched here.
                            if (histry.getType().equalsIgnoreCase("L")) {
                                HistorylistSorted.add(histry);
                            }
                        }
                    }
                    System.out.println("History filter size :" + HistorylistSorted.size());
                    if (HistorylistSorted.size() > 0) {
                        historyList.setVisibility(View.VISIBLE);
                        msg.setVisibility(View.GONE);
                        adapter = new HistoryListAdapter(HistorylistSorted, getActivity());
                        historyList.setAdapter(adapter);
                    } else {
                        historyList.setVisibility(View.GONE);
                        msg.setVisibility(View.VISIBLE);
                    }
                }
                dialog.dismiss();
            }
        });

        layout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("History  size :" + Historylist.size());
                if (Historylist.size() > 0) {
                    historyList.setVisibility(View.VISIBLE);
                    msg.setVisibility(View.GONE);
                    // Rebinds the unfiltered list, undoing an earlier type filter.
                    adapter = new HistoryListAdapter(Historylist, getActivity());
                    historyList.setAdapter(adapter);
                } else {
                    historyList.setVisibility(View.GONE);
                    msg.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateViewForBacksack(3);
    }

    /**
     * Works on the given list in place, which is Historylist itself: copies pip locations, sorts
     * newest first and shows the result through a new adapter. Later pages are appended after this
     * sorted order and the whole list is sorted again.
     */
    public void setvaluetoList(List<HistoryPojo.D> Historylist) {

        System.out.println("HISTORY LIST SIZE After :" + Historylist.size());
        System.out.println("HISTORY Response :" + new Gson().toJson(Historylist));
        historyList.setVisibility(View.VISIBLE);
        msg.setVisibility(View.GONE);

        System.out.println("HISTORY LIST SIZE After removing duplicate values :" + Historylist.size());

        // copy the pip location of the matching market symbol into each entry
        for (int i = 0; i < Historylist.size(); i++) {

            // Linear search per entry, so the cost is entries times market symbols; the numeric
            // symbol ID is turned into a string to match the market's iD, and the first match
            // wins. Entries with no matching symbol keep their current pip location.
            for (int j = 0; j < MarketFragment.LiveMarketListSymbols.size(); j++) {
                if (String.valueOf(Historylist.get(i).getSymbolID()).equalsIgnoreCase(MarketFragment.LiveMarketListSymbols.get(j).getiD())) {
                    Historylist.get(i).setPipLocation(MarketFragment.LiveMarketListSymbols.get(j).getPipLocation());
                    break;
                }
            }
        }

        // newest entries first
        Collections.sort(Historylist, new Comparator<HistoryPojo.D>() {
            @Override
            public int compare(HistoryPojo.D o1, HistoryPojo.D o2) {
                // Both date times are parsed on every comparison; comparing date2 to date1 puts
                // later times first, so an entry at 12:00 sorts before one at 10:00 on the same
                // day.
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = mdformat.parse(o1.getDateTime());
                    date2 = mdformat.parse(o2.getDateTime());
                    System.out.println("Date :" + date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return date2.compareTo(date1);
            }
        });
        // A new adapter replaces the old one, so an active search query or type filter is not
        // applied to the refreshed list.
        adapter = new HistoryListAdapter(Historylist, getActivity());
        historyList.setAdapter(adapter);
        System.out.println("HISTORY Response :" + new Gson().toJson(Historylist));
    }

    /**
     * Lets a host receive a Uri through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
