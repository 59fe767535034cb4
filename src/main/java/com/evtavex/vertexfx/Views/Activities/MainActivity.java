package com.evtavex.vertexfx.Views.Activities;

import android.app.Dialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.API.ProjectRepositoryWithoutLogin;
import com.evtavex.vertexfx.Model.AccountSummaryPojo;
import com.evtavex.vertexfx.Model.FloatingPLPojo;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.LogoutPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.Model.OrderPojo;
import com.evtavex.vertexfx.Model.PLPojo;
import com.evtavex.vertexfx.Model.ReflectionFlagPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.FragNavController;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.AccountSumaryViewModel;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.LogInViewModel;
import com.evtavex.vertexfx.ViewModels.OpenOrdersViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.ViewModels.PLObject;
import com.evtavex.vertexfx.ViewModels.PLViewModel;
import com.evtavex.vertexfx.ViewModels.ReflectionFlagViewModel;
import com.evtavex.vertexfx.Views.Fragment.ChartFragment;
import com.evtavex.vertexfx.Views.Fragment.HistoryFragment;
import com.evtavex.vertexfx.Views.Fragment.LiveMarketFragment;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;
import com.evtavex.vertexfx.Views.Fragment.SettingFragment;
import com.evtavex.vertexfx.Views.Fragment.TradeNewFragment;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the LiveMarketFragment row callback through onClick(LiveMarketModel.D, String, int)
 * and as the one click listener for the tab bar, bottom-panel arrow and store items through
 * onClick(View).
 */
public class MainActivity extends BaseActivity implements LiveMarketFragment.MarketListItemToActivity,
        View.OnClickListener {


    /**
     * Built in the observe* methods and registered with this activity as lifecycle owner, so
     * LiveData stops calling them once the activity is destroyed.
     */
    Observer plObserver, openOrdersListObserver, AccountSummaryObserver, reflectionFlagObserver;

    AccountSumaryViewModel accountViewModel;
    OpenOrdersViewModel openOrdersViewModel;

    public static List<PLObject> PL = new ArrayList<>();
    ReflectionFlagPojo.D reflectionObject;
    List<String> accountRef;
    public static ReflectionFlagViewModel reflectionFlagViewModel;
    public static LiveMarketViewModel liveMarketViewModel;
    public static PLViewModel plViewModel;
    OrderViewModel orderViewModel;
    /**
     * Replaced as a whole by the open-positions observer on the main thread and read every second
     * by the balance timer thread. The P/L observer also sets values on its entries by index.
     */
    public static List<OpenPositionPojo.D> OpenPositionlist = new ArrayList<>();
    public static LiveMarketModel.D liveMarketForChart;
    /**
     * Holds the last array account summary. updateBalance reads indexes 0 to 6 of it, and while it
     * is still empty the bottom panel is left as it is.
     */
    List<String> orderSummary = new ArrayList<>();
    /**
     * Rebuilt on each updatebottomDialog run with one floating P/L per open position, then summed
     * by updateBalance.
     */
    public List<FloatingPLPojo> newOpenPositionList;
    /**
     * Static, so only one quote poller exists however many times this activity is created.
     * onDestroy sets it back to null so startLiveTicks can make a new one.
     */
    public static ScheduledExecutorService scheduleTaskExecutorLiveTick;
    ScheduledExecutorService scheduleTaskExecutorReflection, scheduleTaskExecutorPL, scheduleTaskExecutorBalance;
    /**
     * Running total of floating P/L that updateBalance rebuilds on each run.
     */
    Double pl = 0.0;
    LinearLayout  chart_menu, history_menu
            , register, setting_menu
            , layout_net_trade, layoutlogin, layoutLogout, layout_socialTrading, layout_vstore, Layout_Accounts, aboutUs, layoutQoutes, layoutChart, layoutTrade, layoutHistory, layoutSetting, layoutSwitch;
    public static LinearLayout layoutFilter;
    FrameLayout frameTrade;
    LinearLayout balancelayout_bottom;
    ImageView search, imageQoutes, imageChart, imageHistory, imageSetting, edit, arrow_bottom_dialog;
    public static SwitchCompat market_view_switch;
    ImageView menu;
    AudioManager audioManager;
    private DrawerLayout drawer;
    /**
     * Titles by tab index, read by updateView and updateViewForBacksack. Any index outside 0 to 4
     * throws ArrayIndexOutOfBoundsException at the first setText.
     */
    private String[] mTabtext = {"Quotes", "Chart", "Trade", "History", "Setting"};
    /**
     * Set to -1 or 1 by the row callback just before newOrder receives it.
     */
    int buySell;
    TextView textQoutes, textChart, textHistory, textSetting, user_name;
    LogInViewModel viewModel;
    List<String> orderResponse = new ArrayList<>();
    SessionData session;
    SoundPool soundPool;
    int soundId;
    TextView text_balance, text_equity, text_free_margin, text_margin_level, text_account, text_credit, text_floating;
    /**
     * isDrawerShown mirrors the drawer's open state for the menu button, and isDialogShown mirrors
     * whether the bottom account panel is visible, which chooses the arrow icon.
     */
    boolean isDrawerShown, isDialogShown;
    String login, auto_login;
    /**
     * Quote poll period in milliseconds, loaded from the session's "frequency" entry in onCreate.
     */
    public static int frequency;
    TextView tvMToolText;
    Dialog dialog;
    FragmentManager fragmentManager;
    /**
     * Same string that replaceFragment uses as tag and back-stack name for MarketFragment, so
     * popping back to the quotes tab finds the entry added in onCreate.
     */
    private static final String TAG_MARKET_FRAG = MarketFragment.class.getName();
    private FragNavController mNavController;

    /**
     * Starts the shared quote poller only once, because the executor is static and kept alive
     * until onDestroy. The period is "frequency", read from the session in onCreate. A value of zero
     * or less makes scheduleAtFixedRate throw IllegalArgumentException, and calling this before
     * onCreate sets the value leaves it at 0.
     */
    public static void startLiveTicks() {
        if (scheduleTaskExecutorLiveTick == null) {
            // Five pool threads serve a single periodic task. Because the initial delay is 0, the
            // first quote fetch starts at once.
            scheduleTaskExecutorLiveTick = Executors.newScheduledThreadPool(5);
            scheduleTaskExecutorLiveTick.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    // The login flag is read on every tick, so a change of Constants.isLogin
                    // switches between the two repositories without restarting the poller.
                    if (Constants.isLogin)
                        ProjectRepository.getInstance().getLiveTicks(liveMarketViewModel);
                    else
                        ProjectRepositoryWithoutLogin.getInstance().getLiveTicks(liveMarketViewModel);

                }
            }, 0, frequency, TimeUnit.MILLISECONDS);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // SoundPool.Builder with AudioAttributes exists from API 21; older devices use the
        // stream-type constructor. Both allow 10 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(10);

            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        }
        // load works asynchronously and returns an id at once; the tab handlers play this id, and
        // a play call made before loading finishes produces no sound.
        soundId = soundPool.load(this, R.raw.sound_1, 1);


        layoutSwitch = (LinearLayout) findViewById(R.id.layoutSwitch);
        tvMToolText = (TextView) findViewById(R.id.tvMToolText);
        user_name = (TextView) findViewById(R.id.user_name);
        market_view_switch = (SwitchCompat) findViewById(R.id.market_view_switch);

        // ViewModelProviders.of(this) scopes each view model to this activity, so the same
        // instances survive configuration changes. Three of them are also kept in static fields so
        // code outside this instance can reach them.
        viewModel = ViewModelProviders.of(this).get(LogInViewModel.class);
        accountViewModel = ViewModelProviders.of(this).get(AccountSumaryViewModel.class);
        openOrdersViewModel = ViewModelProviders.of(this).get(OpenOrdersViewModel.class);

        reflectionFlagViewModel = ViewModelProviders.of(this).get(ReflectionFlagViewModel.class);

        liveMarketViewModel = ViewModelProviders.of(this).get(LiveMarketViewModel.class);
        plViewModel = ViewModelProviders.of(this).get(PLViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);

        search = (ImageView) findViewById(R.id.search);
        drawer = findViewById(R.id.drawer_layout);
        menu = (ImageView) findViewById(R.id.menu);
        edit = (ImageView) findViewById(R.id.edit);
        layoutlogin = (LinearLayout) findViewById(R.id.layoutlogin);
        layoutLogout = (LinearLayout) findViewById(R.id.layoutLogout);
        layout_vstore = (LinearLayout) findViewById(R.id.layout_vstore);
        layout_socialTrading = (LinearLayout) findViewById(R.id.layout_socialTrading);
        layout_net_trade = (LinearLayout) findViewById(R.id.layout_net_trade);
        Layout_Accounts = (LinearLayout) findViewById(R.id.Layout_Accounts);
        aboutUs = (LinearLayout) findViewById(R.id.aboutUs);

        setting_menu = (LinearLayout) findViewById(R.id.setting_menu);
        register = (LinearLayout) findViewById(R.id.register_menu);
        history_menu = (LinearLayout) findViewById(R.id.history_menu);
        chart_menu = (LinearLayout) findViewById(R.id.chart_menu);

        layoutQoutes = (LinearLayout) findViewById(R.id.layoutQoutes);
        layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
        layoutTrade = (LinearLayout) findViewById(R.id.layoutTrade);
        layoutHistory = (LinearLayout) findViewById(R.id.layoutHistory);
        layoutSetting = (LinearLayout) findViewById(R.id.layoutSetting);
        frameTrade = (FrameLayout) findViewById(R.id.frameTrade);
        layoutFilter = (LinearLayout) findViewById(R.id.layoutFilter);


        imageQoutes = (ImageView) findViewById(R.id.imageQoutes);
        imageChart = (ImageView) findViewById(R.id.imageChart);
        imageHistory = (ImageView) findViewById(R.id.imageHistory);
        imageSetting = (ImageView) findViewById(R.id.imageSetting);


        textQoutes = (TextView) findViewById(R.id.textQoutes);
        textChart = (TextView) findViewById(R.id.textChart);
        textHistory = (TextView) findViewById(R.id.textHistory);
        textSetting = (TextView) findViewById(R.id.textSetting);
        balancelayout_bottom = (LinearLayout) findViewById(R.id.balancelayout_bottom);
        text_balance = (TextView) findViewById(R.id.text_balance);
        text_floating = (TextView) findViewById(R.id.text_floating);
        text_equity = (TextView) findViewById(R.id.text_equity);
        text_free_margin = (TextView) findViewById(R.id.text_free_margin);
        text_credit = (TextView) findViewById(R.id.text_credit);
        text_margin_level = (TextView) findViewById(R.id.text_margin_level);
        text_account = (TextView) findViewById(R.id.text_account);
        arrow_bottom_dialog = (ImageView) findViewById(R.id.arrow_bottom_dialog);
        // The arrow and the tab views below share onClick(View), which tells them apart by view
        // id.
        arrow_bottom_dialog.setOnClickListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        layoutQoutes.setOnClickListener(this);
        layoutChart.setOnClickListener(this);
        layoutTrade.setOnClickListener(this);
        layoutHistory.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        frameTrade.setOnClickListener(this);
        layout_vstore.setOnClickListener(this);
        layout_socialTrading.setOnClickListener(this);

        session = new SessionData(this);
        // Read before any startLiveTicks call, whether from this method or from onResume, because
        // that read fixes the poll period.
        frequency = session.getObjectAsInteger("frequency");

        // The session counts as logged in when Constants.login is set or the stored "auto login"
        // value equals "true" in any case. The null check comes first because calling
        // equalsIgnoreCase on a missing value would throw. Several listeners below repeat this
        // two-level test.
        if (session.getObjectAsString("auto login") != null) {

            if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                layoutlogin.setVisibility(View.GONE);
                register.setVisibility(View.GONE);
                layoutLogout.setVisibility(View.VISIBLE);
                Layout_Accounts.setVisibility(View.VISIBLE);
                aboutUs.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                balancelayout_bottom.setVisibility(View.VISIBLE);
                isDialogShown = true;
                arrow_bottom_dialog.setImageResource(R.drawable.menu_icon_hover);

                // Shows the user name followed by the account id in square brackets, for example
                // "Sam[10023]".
                user_name.setText(Constants.userName + "[" + Constants.accountID + "]");

                if (scheduleTaskExecutorLiveTick == null) {
                    startLiveTicks();
                }
                // Starts the data chain: an array summary reply is stored in orderSummary and
                // requests open positions, and the balance timer needs both.
                getAccountSummaryCall();
                // These observers are registered only in this logged-in branch, so a logged-out
                // start handles no replies from these view models.
                observeLogout();
                observeOrder(orderViewModel);
                observeopenOrdersList(openOrdersViewModel);
                observePL(plViewModel);
                observeAccountSummary(accountViewModel);
                observeReflectionFlag(reflectionFlagViewModel);



                 /*
                 updating reflection flags, balance bottom dialog and visible P/L every second
                 */


                scheduleTaskExecutorReflection = Executors.newScheduledThreadPool(5);
                scheduleTaskExecutorReflection.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        getReflectionFlags();

                    }
                }, 0, 1, TimeUnit.SECONDS);


                // Reads orderSummary and OpenPositionlist, which the observers fill. Until the
                // first summary arrives, updateBalance finds an empty summary and leaves the panel
                // text as it is.
                scheduleTaskExecutorBalance = Executors.newScheduledThreadPool(5);
                scheduleTaskExecutorBalance.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        updatebottomDialog();

                    }
                }, 0, 1, TimeUnit.SECONDS);
                scheduleTaskExecutorPL = Executors.newScheduledThreadPool(5);
                // Does work only while TradeNewFragment is the fragment in content_frame; on every
                // other tab each tick returns at once.
                scheduleTaskExecutorPL.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        calculatePlForVisibleList();

                    }
                }, 0, 1, TimeUnit.SECONDS);
            } else {
                // Reached when "auto login" is stored but is not "true" and Constants.login is
                // false. The drawer then shows login and register instead of account items.
                layoutlogin.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);
                layoutLogout.setVisibility(View.GONE);
                Layout_Accounts.setVisibility(View.GONE);
                aboutUs.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
            }
        } else {
            // No "auto login" value stored: shows the same logged-out drawer and also hides the
            // balance panel.
            layoutlogin.setVisibility(View.VISIBLE);
            register.setVisibility(View.VISIBLE);
            layoutLogout.setVisibility(View.GONE);
            Layout_Accounts.setVisibility(View.GONE);
            aboutUs.setVisibility(View.GONE);

            balancelayout_bottom.setVisibility(View.GONE);

        }

        // Cached in the field so that onBackPressed counts entries on the same manager.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the base quotes entry under the class name as both tag and back-stack name.
        // replaceFragment(new MarketFragment()) can then pop back to it, and onBackPressed
        // finishes the activity when it is the only entry left.
        fragmentTransaction.add(R.id.content_frame, new MarketFragment(), TAG_MARKET_FRAG);
        fragmentTransaction.addToBackStack(TAG_MARKET_FRAG);
        fragmentTransaction.commit();


        // On first run the pro view defaults to 1, so the switch starts checked.
        if (!session.isPresent("isProView"))
            session.setObjectAsInteger("isProView", 1);

        // The checked state is set before the listener is attached, so restoring the saved value
        // neither writes it back nor calls changeView.
        if(session.getObjectAsInteger("isProView") == 0){
            market_view_switch.setChecked(false);
        }else{
            market_view_switch.setChecked(true);
        }
        market_view_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setObjectAsInteger("isProView", 1);
                }else{
                    session.setObjectAsInteger("isProView", 0);
                }
                // Only a MarketFragment that is currently showing is told to redraw; on any other
                // tab only the stored value changes.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof MarketFragment) {
                    ((MarketFragment)fragment).changeView();
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, EditSymbolsActivity.class);
                // Request code 111 is matched in onActivityResult, which reloads the market list
                // after the symbol editor returns.
                startActivityForResult(i, 111);

            }
        });


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the isDrawerShown flag instead of asking the drawer. The drawer
                    // listener below keeps the flag correct when the user swipes the drawer open
                    // or shut.
                    if (isDrawerShown) {
                        drawer.closeDrawer(Gravity.RIGHT);
                        isDrawerShown = false;
                    } else {
                        drawer.openDrawer(Gravity.RIGHT);
                        isDrawerShown = true;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The toggle receives no toolbar and is used only as a DrawerListener, whose open and
        // close callbacks keep isDrawerShown in step with the drawer.
        drawer.addDrawerListener(new ActionBarDrawerToggle(this, drawer, null, 0, 0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                isDrawerShown = false;
                System.out.println("CLOSED");
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerShown = true;
                System.out.println("OPEN");
            }
        });


        layoutlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                // The login screen gets type 0 here; the register item passes type 1 to the same
                // activity.
                i.putExtra("type", 0);
                startActivity(i);

            }
        });
        layoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The progress dialog opens before the request, and observeLogout hides it when
                // the reply arrives. That observer exists only in the logged-in branch of
                // onCreate, which is also the only branch that makes this item visible.
                ShowDialog("Logging out");
                ProjectRepository.getInstance().userLogOut(viewModel, MainActivity.this);
            }
        });

        layout_net_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logged-in test as in onCreate; when it fails, the login screen opens
                // instead of net trade and the drawer stays as it is.
                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        Intent i = new Intent(MainActivity.this, NetTadeActivity.class);
                        startActivity(i);
                        drawer.closeDrawers();
                    } else {

                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);

                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);

                }

            }
        });
        Layout_Accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer before leaving, so it is already shut when the user comes
                // back.
                drawer.closeDrawer(Gravity.RIGHT);
                Intent i = new Intent(MainActivity.this, AccountsActivity.class);
                startActivity(i);

            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(Gravity.RIGHT);
                Intent i = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(i);


            }
        });


        setting_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
                // The settings page needs no symbol, so it opens before the market list is loaded.
                updateView(4, MarketFragment.LiveMarketListSymbols.isEmpty() ? null : MarketFragment.LiveMarketListSymbols.get(0));


            }
        });


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(Gravity.RIGHT);

                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                i.putExtra("type", 1);
                startActivity(i);


            }
        });

        chart_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(Gravity.RIGHT);

                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        // Goes through showChartFragment, which switches to tab 1 with the first
                        // symbol of the market list.
                        showChartFragment(MarketFragment.LiveMarketListSymbols.get(0));

                    } else {
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                        // Here the main screen finishes after opening login, so back from login
                        // does not return to it.
                        finish();
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                    finish();
                }


            }
        });
        history_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(Gravity.RIGHT);

                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        // Opens the history tab through updateView, which reuses a HistoryFragment
                        // already on the back stack.
                        updateView(3, MarketFragment.LiveMarketListSymbols.get(0));

                    } else {
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                        finish();
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                    finish();
                }
            }
        });

        // Sets the initial quotes-tab highlight the same way updateView(0) does, but without
        // replacing a fragment, because MarketFragment was added above.
        tvMToolText.setText(mTabtext[0]);
        imageQoutes.setImageResource(R.drawable.quotes_hover);
        imageChart.setImageResource(R.drawable.chart);
        imageHistory.setImageResource(R.drawable.history);
        imageSetting.setImageResource(R.drawable.setting);
        textQoutes.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
        textChart.setTextColor(getResources().getColor(R.color.text_grey));
        textHistory.setTextColor(getResources().getColor(R.color.text_grey));
        textSetting.setTextColor(getResources().getColor(R.color.text_grey));

        login = session.getObjectAsString("login");
        auto_login = session.getObjectAsString("auto login");
        // The bottom-panel arrow is shown only when both "login" and "auto login" are stored and
        // the logged-in test passes; otherwise it is hidden.
        if (login != null && auto_login != null) {

            if (Constants.login || auto_login.equalsIgnoreCase("true")) {
                arrow_bottom_dialog.setVisibility(View.VISIBLE);
            } else {
                arrow_bottom_dialog.setVisibility(View.GONE);
            }
        } else {
            arrow_bottom_dialog.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The null check starts the poller only when none is running, for example after onDestroy
        // of an earlier instance cleared the static field.
        if (scheduleTaskExecutorLiveTick == null) {
            startLiveTicks();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void getAccountSummaryCall() {

        // Hands the repository the account view model that AccountSummaryObserver watches,
        // together with the current Constants.accountID.
        ProjectRepository.getInstance().getAccountSummary(accountViewModel, Constants.accountID, this);


    }

    private void observeReflectionFlag(ReflectionFlagViewModel reflectionFlagViewModel) {
        // Runs on the main thread for each reflection reply. Its exception handler is empty, so a
        // malformed reply is silently dropped.
        reflectionFlagObserver = (Object response) -> {

            System.out.println("Reflection flags Response :" + new Gson().toJson(response));
            try {
                // Only a payload that tokenizes to a JSON object is read. An array, a bare number
                // or a quoted code skips every branch below without any message.
                Object json = new JSONTokener(((ReflectionFlagPojo) response).getD()).nextValue();
                if (json instanceof JSONObject) {


                    reflectionObject = new Gson().fromJson(((ReflectionFlagPojo) response).getD(), ReflectionFlagPojo.D.class);
                    accountRef = reflectionObject.getAccountRef();
                    Log.d("reflectionFlag", new Gson().toJson(accountRef));

                    // One flag can trigger several refreshes. For example, ["8"] refetches the
                    // account summary and, if the trade tab is showing, reloads its open and
                    // pending lists; ["1"] refetches the summary and, on the history tab,
                    // refreshes history.
                    if (accountRef.size() > 0) {
                        if (accountRef.contains("8") || accountRef.contains("15") || accountRef.contains("1")||accountRef.contains("12")||accountRef.contains("6")) {
                            //account balance
                            getAccountSummaryCall();
                        }
                        if (accountRef.contains("14") || accountRef.contains("11") || accountRef.contains("8")) {
                            // Looks up the fragment in content_frame so that only a tab on screen
                            // is refreshed; hidden tabs are not called.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                            if (fragment instanceof TradeNewFragment) {
                                ((TradeNewFragment) fragment).getOpenPendingList(1);
                            }
                            //update open and pending orders in trade tab
                        }
                        if (accountRef.contains("6") || accountRef.contains("1")) {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                            if (fragment instanceof HistoryFragment){
                                ((HistoryFragment)fragment).updateHistoryReflection();
                                }
                            //update history in history tab
                        }
                    }


                }

            } catch (Exception e) {

            }
        };
        reflectionFlagViewModel.getReflectionFlag().observe(this, reflectionFlagObserver);

    }

    private void observeLogout() {
        // Each logout reply hides the progress dialog first, whatever the reply holds.
        viewModel.getLogout().observe(this, response -> {

            HideDialog();
            LogoutPojo logoutPojo = (LogoutPojo) response;
            // A null payload leaves the user on this screen with the dialog gone and the session
            // unchanged.
            if (logoutPojo.getD() != null) {

                try {
                    // Removing "auto login" makes the logged-in test fail on the next start. The
                    // other removed keys clear the stored credentials, symbol choice, touch
                    // setting and server.
                    session.removeObject("auto login");
                    session.removeObject("login");
                    session.removeObject("username");
                    session.removeObject("password");
                    session.removeObject("selected_symbols");
                    session.removeObject("isTouch");
                    session.removeObject("selected_server");

                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                    // finish removes this screen, so back from the login screen does not return to
                    // a logged-out main screen.
                    finish();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    public void observeOrder(OrderViewModel orderViewModel) {
        orderViewModel.getOrder().observe(this, response -> {
            // Dismisses the "Placing Order" dialog that onClick shows before calling newOrder, and
            // does so for every reply.
            HideDialog();
            try {
                System.out.println("Order Response :" + new Gson().toJson(response));
                Object json = new JSONTokener(((OrderPojo) response).getD()).nextValue();
                // An array reply carries its result as the first string. For example, ["1052"]
                // shows "Position 1052 has been created", while a zero or negative first value is
                // passed to errorCodes and shown as a snackbar.
                if (json instanceof JSONArray) {
                    //it's an array
                    Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    orderResponse = new Gson().fromJson(((OrderPojo) response).getD(), listType);
                    System.out.println("Order Response :" + orderResponse.get(0));
                    System.out.println("Order Response is array");
                    if (Integer.parseInt(orderResponse.get(0)) > 0)
                        Toast.makeText(getApplicationContext(), "Position " + orderResponse.get(0) + " has been created", Toast.LENGTH_SHORT).show();
                    else {
                        String message = errorCodes(Integer.parseInt(orderResponse.get(0)));
                        showSnackbar(message);
                    }
                } else {
                    System.out.println("Order Response :" + new Gson().toJson(json));
                    // Gson writes the tokenized value back to text, and the regex strips one
                    // leading and one trailing quote, so both 57 and "57" parse to 57. Text that
                    // is not a number, or an empty array, throws and is swallowed by the empty
                    // catch below.
                    String order = new Gson().toJson(json).replaceAll("^\"|\"$", "");
                    int orderID = Integer.parseInt(order);
                    System.out.println("Order Response :" + orderID);
                    if (orderID > 0)
                        Toast.makeText(getApplicationContext(), "Position " + orderID + " has been created", Toast.LENGTH_SHORT).show();
                    else {
                        String message = errorCodes(orderID);
                        showSnackbar(message);
                    }
                }
            } catch (Exception e) {
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();

        // In a left-to-right layout GravityCompat.END is the same side as the Gravity.RIGHT drawer
        // opened by the menu button, so back closes that drawer first.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);

        } else if (fragmentManager.getBackStackEntryCount() == 1)
            finish();
        else if (fragmentManager.getBackStackEntryCount() > 0)
            fragmentManager.popBackStack();
        else
            super.onBackPressed();


    }




    @Override
    public void onClick(LiveMarketModel.D liveMarket, String fragment, int v) {
        // Only rows from the live market list are handled; any other fragment name is ignored.
        if (fragment.equalsIgnoreCase("LivemarketFragment")) {
            Log.d("log", "login" + session.getObjectAsString("login"));
            if (Constants.isLogin) {

                if (session.getObjectAsString("one_click_trade") != null) {
                    if (session.getObjectAsString("one_click_trade").equalsIgnoreCase("enabled")) {
                        // In one-click mode, v 1 sends buySell -1 and v 2 sends 1, the same
                        // encoding under which the P/L code closes a buySell 1 position at the
                        // bid. Any other v does nothing in this mode.
                        if (v == 1 || v == 2) {
                            if (v == 1)
                                buySell = -1;
                            else
                                buySell = 1;
                            // The stored order size is read as text and parsed with
                            // Double.parseDouble, and the symbol id is parsed as an int for
                            // newOrder. The reply goes to observeOrder.
                            String qty = session.getObjectAsString("amount");
                            System.out.println("Amount" + qty);
                            ShowDialog("Placing Order");
                            ProjectRepository.getInstance().newOrder(orderViewModel, Constants.accountID, Integer.parseInt(liveMarket.getiD()), buySell, Double.parseDouble(qty), MainActivity.this);
                        }
                    } else {
                        // With one-click trading stored but not "enabled", or not stored at all,
                        // the user chooses trade or chart in a dialog instead.
                        showTradeDialog(v, liveMarket);
                    }
                } else
                    showTradeDialog(v, liveMarket);
            } else {
                // A tap on a row while Constants.isLogin is false opens WebViewActivity instead of
                // trading.
                Intent i = new Intent(MainActivity.this, WebViewActivity.class);
                startActivity(i);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every tab case plays the click sound and sets the bottom panel:
        // the quotes tab shows it, while chart, trade, history and settings hide it.
        switch (v.getId()) {
            case R.id.arrow_bottom_dialog:

                // Toggles the bottom account panel and swaps the arrow icon to match
                // isDialogShown.
                if (isDialogShown) {
                    balancelayout_bottom.setVisibility(View.GONE);
                    isDialogShown = false;
                    arrow_bottom_dialog.setImageResource(R.drawable.menu_icon);

                } else {
                    balancelayout_bottom.setVisibility(View.VISIBLE);
                    isDialogShown = true;
                    arrow_bottom_dialog.setImageResource(R.drawable.menu_icon_hover);
                }

                break;
            case R.id.layoutQoutes:

                try {
                    // Plays at full left and right volume, priority 0, no loop and normal rate.
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                    balancelayout_bottom.setVisibility(View.VISIBLE);
                    isDialogShown = true;
                    arrow_bottom_dialog.setImageResource(R.drawable.menu_icon_hover);
                    // With an empty market list, get(0) throws and the empty catch drops it, so
                    // the tap only plays the sound and shows the panel.
                    updateView(0, MarketFragment.LiveMarketListSymbols.get(0));
                } catch (Exception e) {
                }
                break;
            case R.id.layoutChart:
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                balancelayout_bottom.setVisibility(View.GONE);
                isDialogShown = false;
                arrow_bottom_dialog.setImageResource(R.drawable.menu_icon);


                // Chart needs the logged-in test; without it the login screen opens, and the
                // screen finishes only when "auto login" is stored but not "true".
                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        try {
                            showChartFragment(MarketFragment.LiveMarketListSymbols.get(0));
                        } catch (Exception e) {
                        }
                    } else {
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                        finish();
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                }
                break;
            case R.id.layoutTrade:

                soundPool.play(soundId, 1, 1, 0, 0, 1);
                balancelayout_bottom.setVisibility(View.GONE);
                isDialogShown = false;
                arrow_bottom_dialog.setImageResource(R.drawable.menu_icon);


                // The trade tab uses the same test and reaches updateView(2) with the first market
                // symbol.
                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        try {
                            updateView(2, MarketFragment.LiveMarketListSymbols.get(0));
                        } catch (Exception e) {
                        }
                    } else {
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                        finish();
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                }

                break;
            case R.id.layoutHistory:


                soundPool.play(soundId, 1, 1, 0, 0, 1);
                balancelayout_bottom.setVisibility(View.GONE);
                isDialogShown = false;
                arrow_bottom_dialog.setImageResource(R.drawable.menu_icon);

                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        try {
                            updateView(3, MarketFragment.LiveMarketListSymbols.get(0));
                        } catch (Exception e) {
                        }
                    } else {
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                        finish();
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                }
                break;
            case R.id.layoutSetting:

                soundPool.play(soundId, 1, 1, 0, 0, 1);
                balancelayout_bottom.setVisibility(View.GONE);
                isDialogShown = false;
                arrow_bottom_dialog.setImageResource(R.drawable.menu_icon);


                try {
                    // Settings needs no login and opens even while the market list is empty.
                    updateView(4, MarketFragment.LiveMarketListSymbols.isEmpty() ? null : MarketFragment.LiveMarketListSymbols.get(0));
                } catch (Exception e) {
                }
                break;
            case R.id.frameTrade:

                soundPool.play(soundId, 1, 1, 0, 0, 1);
                // The centre trade button runs the same test as the trade tab but never finishes
                // this screen.
                if (session.getObjectAsString("auto login") != null) {
                    if (Constants.login || session.getObjectAsString("auto login").equalsIgnoreCase("true")) {
                        try {
                            updateView(2, MarketFragment.LiveMarketListSymbols.get(0));
                        } catch (Exception e) {
                        }
                    } else {
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                }

                break;
            case R.id.layout_socialTrading:

                // Opens the store screen with no extras; the vstore item below opens the same
                // screen with a boolean extra set to true.
                startActivity(new Intent(this, VstoreActivity.class));
                break;
            case R.id.layout_vstore: {
                Intent intent = new Intent(this, VstoreActivity.class);
                // The extra's key is read from a string resource, so the receiving screen must
                // read it under the same resource.
                intent.putExtra(getResources().getString(R.string.ISFROM_VSTORE_KEY), true);
                startActivity(intent);
                break;
            }


        }

    }

    /**
     * Sets the title, highlights one of the four icon and text pairs, and offers a new fragment to
     * replaceFragment, which uses it only if no matching entry exists. Index 2 leaves all four
     * pairs grey because the trade tab has no entry among them. The marketselected argument is not
     * read here.
     */
    public void updateView(int tabIndex, LiveMarketModel.D marketselected) {
        tvMToolText.setText(mTabtext[tabIndex]);

        if (tabIndex == 0) {
            imageQoutes.setImageResource(R.drawable.quotes_hover);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));
            replaceFragment(new MarketFragment());

        } else if (tabIndex == 1) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart_hover);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));

            replaceFragment(new ChartFragment());
        } else if (tabIndex == 2) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));
            replaceFragment(new TradeNewFragment());

        } else if (tabIndex == 3) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history_hover);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));
            replaceFragment(new HistoryFragment());

        } else if (tabIndex == 4) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting_hover);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            replaceFragment(new SettingFragment());
        }
    }

    private void replaceFragment(Fragment fragment) {
        // The class name serves as both the transaction tag and the back-stack name, matching the
        // base entry added in onCreate.
        String backStateName = fragment.getClass().getName();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // With flag 0 the named entry stays and only entries above it are popped; the call returns
        // true only if something was popped. For example, with the stack [Market, Trade, History],
        // selecting Trade pops History and shows the existing TradeNewFragment.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

        // The tag check matters when the named entry is already on top: nothing is popped and
        // false is returned, yet the fragment exists, so it is not added twice.
        if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment, backStateName);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }


    public void observeAccountSummary(AccountSumaryViewModel accountSumaryViewModel) {
        // Runs on the main thread for each account summary reply. Any exception, such as a
        // non-numeric code, is swallowed.
        AccountSummaryObserver = (Object response) -> {

            try {
                System.out.println("Order Response :" + new Gson().toJson(response));
                Object json = new JSONTokener(((AccountSummaryPojo) response).getD()).nextValue();
                // An array reply is the summary itself. It is stored for the balance timer, and
                // open positions are then requested so floating P/L can be priced.
                if (json instanceof JSONArray) {
                    //it's an array
                    Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    orderSummary = new Gson().fromJson(((AccountSummaryPojo) response).getD(), listType);
                    System.out.println("Order Response :" + orderSummary.get(0));
                    System.out.println("Order Response is array");
                    getOpenOrderList();

                } else {
                    // Same quote stripping as the order reply. A negative code shows an errorCodes
                    // message, except -201, which opens the session dialog; zero or positive codes
                    // are ignored.
                    String order = new Gson().toJson(json).replaceAll("^\"|\"$", "");
                    int orderID = Integer.parseInt(order);
                    if (orderID < 0) {
                        String message = errorCodes(orderID);
                        if (orderID == -201) {
                            showSessionDialog();
                        } else {
                            showSnackbar(message);
                        }


                    }
                }
            } catch (Exception e) {
            }

        };
        accountSumaryViewModel.getAccountSummaryResponse().observe(this, AccountSummaryObserver);

    }

    /**
     * Hides the pro-view switch and the edit icon together.
     */
    public void hideSwitch() {
        layoutSwitch.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
    }

    /**
     * The edit icon returns only when Constants.isLogin is true; the switch returns in every case.
     */
    public void showSwitch() {
        layoutSwitch.setVisibility(View.VISIBLE);
        if (Constants.isLogin)
            edit.setVisibility(View.VISIBLE);

    }

    public void showFilter() {
        layoutFilter.setVisibility(View.VISIBLE);

    }

    public void hideFilter() {
        layoutFilter.setVisibility(View.GONE);

    }

    /**
     * Called every second from updatebottomDialog on the balance timer thread with the latest
     * summary strings and per-position P/L. Any exception is printed and the panel keeps its
     * previous text.
     */
    public void updateBalance(List<String> balanceSummary, List<FloatingPLPojo> newOpenPositionList) {

        Log.d("NEWOPENLIST", "" + new Gson().toJson(newOpenPositionList));
        try {
            // pl is a field and is reset on each call; the Runnable posted below reads the sum of
            // this call, which the next call cannot reset before it runs.
            pl = 0.0;

            // An empty summary, before the first array reply, skips everything. A summary with
            // fewer than seven entries throws at the first missing index and is caught below.
            if (balanceSummary.size() > 0) {
                Log.d("OPENLIST_SIZE", "" + newOpenPositionList.size());
                // Entries whose value is null are skipped, so they add nothing to the floating
                // total.
                for (int i = 0; i < newOpenPositionList.size(); i++) {
                    if (newOpenPositionList.get(i).getValue() != null) {
                        Log.d("PL_FLOATING", " " + pl);
                        pl = pl + newOpenPositionList.get(i).getValue();
                        Log.d("PL_FLOATING_ADD", " " + pl);

                    }
                    Log.d("Floating_Pl", " " + pl);
                }

                // Index 1 is read as the margin requirement and index 4 as credit; indexes 0, 2,
                // 3, 5 and 6 are added together as the balance.
                double marginRq2 = Double.parseDouble(balanceSummary.get(1));
                double credit = Double.parseDouble(balanceSummary.get(4));
                BigDecimal balance;
                BigDecimal b1 = new BigDecimal(balanceSummary.get(0));

                BigDecimal b2 = new BigDecimal(balanceSummary.get(2));
                BigDecimal b3 = new BigDecimal(balanceSummary.get(3));
                BigDecimal b4 = new BigDecimal(balanceSummary.get(5));
                BigDecimal b5 = new BigDecimal(balanceSummary.get(6));
                BigDecimal b6 = b1.add(b2).add(b3).add(b4).add(b5);
                balance = b6;
                BigDecimal equity = null;
                // Equity is balance plus floating P/L plus credit. For example, with summary
                // ["1000","-200","0","0","50","0","0"] and P/L 25: balance is 1000 and equity is
                // 1075.
                equity = balance.add(BigDecimal.valueOf(pl)).add(BigDecimal.valueOf(credit));
                // The absolute value is used, so a margin stored as -200 counts as 200 and free
                // margin in the example becomes 1075 - 200 = 875.
                marginRq2 = Math.abs(marginRq2);
                BigDecimal marginReq = BigDecimal.valueOf(marginRq2);

                BigDecimal freeMArgin = equity.subtract(marginReq);
                String mlevel;
                // A zero margin requirement shows "100%" instead of dividing by zero. Otherwise
                // the example gives 1075 / 200 * 100 = "537.50%".
                if (marginRq2 == 0) {
                    mlevel = "100%";
                } else {
                    mlevel = Constants.roundOfValue(String.format("%.2f", (equity.doubleValue() / marginRq2) * 100), 2) + "%";
                }

                if (credit > equity.doubleValue()) {
                }
                // Equity is displayed as its absolute value, while free margin and margin level
                // above use the signed equity.
                BigDecimal finalEquity = new BigDecimal(Math.abs(equity.doubleValue()));

                Log.d("Bottom dialog", "PL" + pl);
                Log.d("Bottom dialog", "MArgin req" + marginRq2);
                BigDecimal finalBalance = balance;
                String finalMlevel = mlevel;
                double finalPl = pl;
                // This method runs on an executor thread, so every view write is posted to the UI
                // thread with copies of the values computed here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text_balance.setText("" + finalBalance);
                        text_account.setText(Constants.accountID);
                        String formattedPl = String.format("%.2f", finalPl);
                        text_floating.setText(Constants.roundOfValue(String.valueOf(formattedPl), 2));
                        String formattedEquity = String.format("%.2f", finalEquity);
                        text_equity.setText(Constants.roundOfValue(String.valueOf(formattedEquity), 2));
                        String formattedFreeMargin = String.format("%.2f", freeMArgin);
                        text_free_margin.setText(Constants.roundOfValue(String.valueOf(formattedFreeMargin), 2));
                        text_margin_level.setText(finalMlevel);
                        text_credit.setText("" + credit);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    public void getOpenOrderList() {
        // The reply goes to openOrdersListObserver, which replaces OpenPositionlist.
        ProjectRepository.getInstance().getOpenPositions(openOrdersViewModel, Constants.accountID, MainActivity.this, false);
    }


    public void observeopenOrdersList(OpenOrdersViewModel openOrdersViewModel) {
        // Runs on the main thread after each open-positions request started by getOpenOrderList.
        openOrdersListObserver = (Object response) -> {
            Log.d("open", "open order list observed from Main Activity :");
            Object json = null;
            try {
                // When tokenizing fails the exception is printed and json stays null, so the reply
                // takes the error branch below.
                json = new JSONTokener(((OpenPositionPojo) response).getD()).nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only an array reply replaces the shared list. A parse failure is printed and leaves
            // the previous list in place.
            if (json instanceof JSONArray) {
                //it's an array
                try {
                    Type listType = new TypeToken<ArrayList<OpenPositionPojo.D>>() {
                    }.getType();
                    List<OpenPositionPojo.D> reversed = new Gson().fromJson(((OpenPositionPojo) response).getD(), listType);
                    // The list is reversed before it is shared, so the timer threads never see it
                    // half reversed. The indexes posted by updatebottomDialog refer to this order.
                    Collections.reverse(reversed);
                    OpenPositionlist = reversed;
                    Log.d("open", "open order list size" + OpenPositionlist.size());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // A reply that is no code, such as an object or text that fails to tokenize, reads
                // as 0 and is shown as a failed request.
                int orderID = LoginActivity.code(((OpenPositionPojo) response).getD());
                String message = errorCodes(orderID);
                if (orderID == -201) {
                    showSessionDialog();
                } else {
                    showSnackbar(message);
                }


            }


        };
        openOrdersViewModel.getOpenPositionResponsee().observe(this, openOrdersListObserver);

    }

    public void observePL(PLViewModel plViewModel) {
        // Handles each PLPojo posted by updatebottomDialog, where getPosition is an index into
        // OpenPositionlist and getD is the rounded P/L text.
        plObserver = (Object response) -> {


            Object json = null;
            try {
                json = new JSONTokener(((PLPojo) response).getD()).nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Quotes are stripped the same way as in the order observer so that both a numeric and
            // a quoted payload parse.
            Double pl = Double.parseDouble(new Gson().toJson(json).replaceAll("^\"|\"$", ""));
            // The text -201 is not a P/L value; it opens the session dialog and updates no row.
            if (new Gson().toJson(json).replaceAll("^\"|\"$", "").equalsIgnoreCase("-201")) {
                showSessionDialog();
            } else {
                // The index was taken from the list as it stood when the value was posted. If the
                // observer has since swapped in a shorter list, the index falls outside it and the
                // value is dropped.
                if (OpenPositionlist.size() > (((PLPojo) response).getPosition())) {
                    OpenPositionlist.get((((PLPojo) response).getPosition())).setValue(Double.parseDouble(new Gson().toJson(json)));

                    Log.d("FINAL_PL FROM OBSERVER", Constants.roundOfValue(((PLPojo) response).getD(), 2));
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    // Only a trade tab on screen gets the row update, which receives position, id
                    // and value text.
                    if (fragment instanceof TradeNewFragment) {
                        ((TradeNewFragment) fragment).updateView(((PLPojo) response).getPosition(), ((PLPojo) response).getId(), new Gson().toJson(json));
                    }
                }
            }


        };
        plViewModel.getPL().observe(this, plObserver);


    }


    /**
     * Runs every second on the P/L timer thread. For each position in
     * TradeNewFragment.OpenPositionlistVisible it finds the live quote with the same symbol id and
     * prices it through dealProfit with the same inputs that updatebottomDialog uses.
     */
    public void calculatePlForVisibleList() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        if (fragment instanceof TradeNewFragment) {
            try {
                if (TradeNewFragment.OpenPositionlistVisible != null) {
                    if (TradeNewFragment.OpenPositionlistVisible.size() > 0) {

                        // Both lists must be non-empty; otherwise the nested loops below never
                        // run.
                        if (TradeNewFragment.OpenPositionlistVisible.size() > 0) {
                            if (MarketFragment.LiveMarketListSymbols.size() > 0) {
                                for (int j = 0; j < TradeNewFragment.OpenPositionlistVisible.size(); j++) {
                                    Log.d("PL_TRACE1", "open List :" + new Gson().toJson(TradeNewFragment.OpenPositionlistVisible));

                                    for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {

                                        if (TradeNewFragment.OpenPositionlistVisible.get(j).getItems().getSymbol().equals(MarketFragment.LiveMarketListSymbols.get(i).getiD())) {
                                            Log.d("FOUNDMATCH", "display List ID :" + MarketFragment.LiveMarketListSymbols.get(i).getiD());

                                            Log.d("PL_TRACE", "display List " + new Gson().toJson(MarketFragment.LiveMarketListSymbols.get(i)));
                                            double openPrice = Double.parseDouble(TradeNewFragment.OpenPositionlistVisible.get(j).getItems().getOpenPrice());
                                            double ask = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getAskWithSpread());
                                            double bid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getBidWithSpread());
                                            Log.d("LIVE_ASK", "" + ask);
                                            Log.d("LIVE_BID", "" + bid);
                                            double amount = Double.parseDouble(TradeNewFragment.OpenPositionlistVisible.get(j).getItems().getAmount());
                                            int buySell = Integer.parseInt(TradeNewFragment.OpenPositionlistVisible.get(j).getItems().getBuySell());
                                            double interest = Double.parseDouble(TradeNewFragment.OpenPositionlistVisible.get(j).getItems().getInterest());
                                            double commission = Double.parseDouble(TradeNewFragment.OpenPositionlistVisible.get(j).getItems().getCommission());
                                            int refSymbolId = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getRefSymbol());
                                            int priceCase = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getPriceCase());
                                            double symbolFactor = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getSymbolFactor());

                                            int refPriceCase = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getRefPriceCase());
                                            double closePrice;

                                            // A buySell 1 position is valued at the bid; any other
                                            // value, such as -1, at the ask.
                                            if (buySell == 1)
                                                closePrice = bid;
                                            else
                                                closePrice = ask;


                                            dealProfit(refPriceCase, symbolFactor, priceCase, commission, ask, bid, refSymbolId, openPrice, closePrice, amount, buySell, interest, false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (NullPointerException n) {

            }
        }
    }

    /**
     * Runs every second on the balance timer thread. It prices each entry of OpenPositionlist
     * against the live quote list, posts a per-row value to plViewModel and passes all values to
     * updateBalance.
     */
    public void updatebottomDialog() {

        // A fresh list on each run, so values from earlier ticks never pile up.
        newOpenPositionList = new ArrayList<>();
        Log.d("UpdateBottomDialog", "");
        try {
            if (OpenPositionlist == null || OpenPositionlist.size() <= 0) {
                Log.d("UpdateBottomDialog", "");
            }
            if (OpenPositionlist != null) {
                if (OpenPositionlist.size() > 0) {
                    // If the first position has no symbol name, no position is priced, and
                    // updateBalance receives an empty list, so the floating total is 0.
                    if (OpenPositionlist.get(0).getSymbolName() != null) {
                        if (OpenPositionlist.size() > 0) {
                            if (MarketFragment.LiveMarketListSymbols.size() > 0) {

                                // Each position scans the live list for its symbol id; the first
                                // match is priced and the scan stops.
                                for (int j = 0; j < OpenPositionlist.size(); j++) {
                                    Log.d("PL_TRACE", "open List :" + new Gson().toJson(OpenPositionlist.get(j)));

                                    for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {

                                        if (OpenPositionlist.get(j).getSymbol().equals(MarketFragment.LiveMarketListSymbols.get(i).getiD())) {
                                            Log.d("FOUNDMATCH", "display List ID :" + MarketFragment.LiveMarketListSymbols.get(i).getiD());

                                            Log.d("PL_TRACE", "display List " + new Gson().toJson(MarketFragment.LiveMarketListSymbols.get(i)));
                                            double openPrice = Double.parseDouble(OpenPositionlist.get(j).getOpenPrice());
                                            double ask = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getAskWithSpread());
                                            double bid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getBidWithSpread());
                                            Log.d("LIVE_ASK", "" + ask);
                                            Log.d("LIVE_BID", "" + bid);
                                            double amount = Double.parseDouble(OpenPositionlist.get(j).getAmount());
                                            int buySell = Integer.parseInt(OpenPositionlist.get(j).getBuySell());
                                            double interest = Double.parseDouble(OpenPositionlist.get(j).getInterest());
                                            double commission = Double.parseDouble(OpenPositionlist.get(j).getCommission());
                                            int refSymbolId = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getRefSymbol());
                                            int priceCase = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getPriceCase());
                                            double symbolFactor = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getSymbolFactor());
                                            int refPriceCase = Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getRefPriceCase());
                                            double closePrice;

                                            // Same rule as the visible-list pricing: a buySell 1
                                            // position closes at the bid and any other value at
                                            // the ask.
                                            if (buySell == 1) {
                                                closePrice = bid;
                                            } else {
                                                closePrice = ask;
                                            }

                                            double pl = dealProfit(refPriceCase, symbolFactor, priceCase, commission, ask, bid, refSymbolId, openPrice, closePrice, amount, buySell, interest, false);
                                            FloatingPLPojo plPojo = new FloatingPLPojo();
                                            plPojo.setSymbolName(OpenPositionlist.get(j).getSymbolName());
                                            plPojo.setValue(pl);
                                            newOpenPositionList.add(plPojo);
                                            // Posts the row index j together with the position id.
                                            // The P/L observer uses j to set the value on the same
                                            // entry of OpenPositionlist and to update the trade
                                            // tab row.
                                            if (j < OpenPositionlist.size()) {
                                                PLPojo plObject = new PLPojo();
                                                plObject.setPosition(j);
                                                plObject.setId(OpenPositionlist.get(j).getID());
                                                // Locale.US makes the formatted text use '.' as the
                                                // decimal point whatever the device locale.
                                                plObject.setD(Constants.roundOfValue(String.format(Locale.US, "%.2f", pl), 2));
                                                plViewModel.postPL(plObject);
                                            }
                                            break;

                                        } else {
                                            // Only after the last live symbol fails to match does
                                            // the position fall back to its server P/L. For
                                            // example, with three live symbols and no match, the
                                            // fallback is added at i == 2, once.
                                            if (i == MarketFragment.LiveMarketListSymbols.size() - 1) {
                                                // no live quote for this symbol: keep the server's P/L
                                                FloatingPLPojo plPojo = new FloatingPLPojo();
                                                plPojo.setSymbolName(OpenPositionlist.get(j).getSymbolName());
                                                plPojo.setValue(Double.parseDouble(OpenPositionlist.get(j).getProfitLoss()));
                                                newOpenPositionList.add(plPojo);


                                            }

                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception_PL", "" + e.getMessage());
        }

        // Called even after an exception, so the panel is updated with whatever part of the list
        // was priced before the failure.
        updateBalance(orderSummary, newOpenPositionList);

    }

    /**
     * A reference symbol id of 1 means no conversion; any other id is looked up in the live list
     * to fetch its ask and bid, which calculatePl uses as a conversion rate. The isVisibleItems
     * flag is not read here.
     */
    public double dealProfit(int refPriceCase, double symbolFactor, int priceCase, double commission, double ask, double bid, int refSymbObj, double openPrice, double closePrice, double lots, int buySell, double interest, boolean isVisibleItems) {

        // The rates default to 1, so when the reference symbol is not in the live list the P/L is
        // computed without conversion.
        double refAsk = 1, refBid = 1;
        Log.d("LIVE_MARKET_LIST", "" + new Gson().toJson(MarketFragment.LiveMarketListSymbols));
        if (refSymbObj != 1) {
            for (int i = 0; i < MarketFragment.LiveMarketListSymbols.size(); i++) {
                if (refSymbObj == Integer.parseInt(MarketFragment.LiveMarketListSymbols.get(i).getiD())) {
                    if (buySell == 1) {
                        refBid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getBidWithSpread());
                        refAsk = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getAskWithSpread());

                    } else {
                        refBid = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getBidWithSpread());
                        refAsk = Double.parseDouble(MarketFragment.LiveMarketListSymbols.get(i).getAskWithSpread());
                    }
                    break;
                }
            }

        }

        // Argument order matters: closePrice fills calculatePl's ask slot and openPrice its bid
        // slot, so inside calculatePl "ask - bid" means close minus open.
        return calculatePl(refPriceCase, priceCase, closePrice, openPrice, refAsk, refBid, buySell, commission, lots, interest, symbolFactor);
    }

    /**
     * Returns the P/L for one position as (lots * symbolFactor) times the converted price move,
     * signed by side, minus commission plus interest. Here ask holds the close price and bid the
     * open price.
     */
    private double calculatePl(int refPriceCase, int priceCase, double ask, double bid, double refAsk, double refBid, int buySell, double commission, double lots, double interest, double symbolFactor) {

        double pl = 0.0;

        // The commission mode is read from the session on every call and copied into the static
        // Constants.commCalcType.
        Constants.commCalcType = session.getObjectAsInteger("comm");
        Log.d("Vertex", "comm" + Constants.commCalcType);
        // Mode 1 drops the commission, mode 2 uses its absolute value, and any other mode
        // subtracts the stored value as it is, sign included.
        if (Constants.commCalcType == 1)
            commission = 0.0;
        else if (Constants.commCalcType == 2)
            commission = Math.abs(commission);

        // Both price cases 1: the move is multiplied by the reference rate. For example, a buy
        // with lots 1, factor 1000, close 1.2050, open 1.2000, rate 1 and commission 2 gives 1000
        // * 0.0050 - 2 + 0 = 3.
        if (priceCase == 1 && refPriceCase == 1) {
            if (buySell == 1) {
                pl = (lots * symbolFactor) * (ask * refBid - bid * refBid) * 1.0 - commission + interest;
            } else if (buySell == -1) {
                Log.d("PLVAL", "pl" + 0.0);
                double diff = (lots * symbolFactor);
                Log.d("PLVAL", "pl" + diff);
                diff = diff * (ask * refAsk - bid * refAsk);
                Log.d("PLVAL", "pl" + diff);
                diff = diff * (-1.0);
                Log.d("PLVAL", "pl" + diff);
                diff = diff - commission;
                Log.d("PLVAL", "pl" + diff);
                diff = diff + interest;
                Log.d("PLVAL", "pl" + diff);
                pl = diff;

            }
        } else if (priceCase == 1 && refPriceCase == -1) {
            if (buySell == 1) {
                double invRefBid = 1.0 / refBid;
                pl = (lots * symbolFactor) * (ask * invRefBid - invRefBid * bid) * 1.0 - commission + interest;

            } else if (buySell == -1) {
                Log.d("PLVAL", "pl" + 0.0);
                double diff = (lots * symbolFactor);
                Log.d("PLVAL", "pl" + diff);
                double invRefAsk = 1.0 / refAsk;
                diff = diff * (ask * invRefAsk - bid * invRefAsk);
                Log.d("PLVAL", "pl" + diff);
                diff = diff * (-1.0);
                Log.d("PLVAL", "pl" + diff);
                diff = diff - commission;
                Log.d("PLVAL", "pl" + diff);
                diff = diff + interest;
                Log.d("PLVAL", "pl" + diff);
                pl = diff;

            }
        } else if (priceCase == -1 && refPriceCase == 1) {
            if (buySell == 1) {
                pl = (lots * symbolFactor) * ((1 / ask) * refBid - (1 / bid) * refBid) * 1.0 - commission + interest;

            } else if (buySell == -1) {
                pl = (lots * symbolFactor) * ((1 / ask) * refAsk - (1 / bid) * refAsk) * -1.0 - commission + interest;

            }
        } else if (priceCase == -1 && refPriceCase == -1) {


            if (buySell == 1) {
                double invRefBid = 1.0 / refBid;
                pl = (lots * symbolFactor) * ((1 / ask) * invRefBid - (1 / bid) * invRefBid) * 1.0 - commission + interest;

            } else if (buySell == -1) {
                double invRefAsk = 1.0 / refAsk;
                pl = (lots * symbolFactor) * ((1 / ask) * invRefAsk - (1 / bid) * invRefAsk) * -1.0 - commission + interest;
            }
        }

        // A buySell other than 1 or -1, or a case pair other than the four above, leaves pl at
        // 0.0.
        return pl;
    }


    /**
     * Called every second from the reflection timer thread; the reply reaches
     * reflectionFlagObserver.
     */
    public void getReflectionFlags() {

        ProjectRepository.getInstance().getReflections(reflectionFlagViewModel, Constants.accountID, MainActivity.this);

    }

    /**
     * Applies the same title and icon highlight as updateView for the same index but leaves the
     * fragments untouched. It accepts indexes 0 to 4 only.
     */
    public void updateViewForBacksack(int stackPos) {
        tvMToolText.setText(mTabtext[stackPos]);

        if (stackPos == 0) {
            imageQoutes.setImageResource(R.drawable.quotes_hover);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));

        } else if (stackPos == 1) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart_hover);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));
        } else if (stackPos == 2) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));

        } else if (stackPos == 3) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history_hover);
            imageSetting.setImageResource(R.drawable.setting);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
            textSetting.setTextColor(getResources().getColor(R.color.text_grey));
        } else if (stackPos == 4) {
            imageQoutes.setImageResource(R.drawable.quotes);
            imageChart.setImageResource(R.drawable.chart);
            imageHistory.setImageResource(R.drawable.history);
            imageSetting.setImageResource(R.drawable.setting_hover);
            textQoutes.setTextColor(getResources().getColor(R.color.text_grey));
            textChart.setTextColor(getResources().getColor(R.color.text_grey));
            textHistory.setTextColor(getResources().getColor(R.color.text_grey));
            textSetting.setTextColor(getResources().getColor(R.color.toolbar_textcolor));
        }
    }

    public void showTradeDialog(int v, LiveMarketModel.D liveMarketModel) {
        dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView, or the window rejects the
        // request.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.one_touch_trade_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout layout_trade = dialog.findViewById(R.id.layout_trade);
        LinearLayout layout_chart = dialog.findViewById(R.id.layout_chart);

        // Trade hands the selected row to TradeActivity under the "live" key and dismisses the
        // dialog.
        layout_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TradeActivity.class);
                intent.putExtra("live", liveMarketModel);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        layout_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chart stores the row in the static liveMarketForChart, then switches to tab 1
                // through updateView.
                liveMarketForChart = liveMarketModel;
                updateView(1, liveMarketForChart);
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the symbol editor, whatever the result code, reloads the market list,
        // but only if MarketFragment is the tab on screen.
        if (requestCode == 111) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof MarketFragment) {
                ((MarketFragment) fragment).getMarketWatchData(true);
            }
        }
    }

    /**
     * Opens the chart tab; the symbol passed in is not used by updateView.
     */
    public void showChartFragment(LiveMarketModel.D liveMarketModel) {
        updateView(1, liveMarketModel);
    }

    @Override
    protected void onDestroy() {
        // shutdown cancels the periodic task of a scheduled pool, and nulling the field lets
        // startLiveTicks or onResume create a new poller. The same is done for the three instance
        // timers below.
        if (scheduleTaskExecutorLiveTick != null) {
            if (!scheduleTaskExecutorLiveTick.isShutdown()) {
                scheduleTaskExecutorLiveTick.shutdown();
                scheduleTaskExecutorLiveTick = null;
            }
        }
        if (scheduleTaskExecutorReflection != null) {
            if (!scheduleTaskExecutorReflection.isShutdown()) {
                scheduleTaskExecutorReflection.shutdown();
                scheduleTaskExecutorReflection = null;
            }
        }
        if (scheduleTaskExecutorPL != null) {
            if (!scheduleTaskExecutorPL.isShutdown()) {
                scheduleTaskExecutorPL.shutdown();
                scheduleTaskExecutorPL = null;
            }
        }
        if (scheduleTaskExecutorBalance != null) {
            if (!scheduleTaskExecutorBalance.isShutdown()) {
                scheduleTaskExecutorBalance.shutdown();
                scheduleTaskExecutorBalance = null;
            }
        }
        // super.onDestroy runs last, after every timer has been stopped.
        super.onDestroy();
    }
}
