package com.evtavex.vertexfx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.API.VertexAPI;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import com.evtavex.vertexfx.Adapters.OpenOrderListAdapter;
import com.evtavex.vertexfx.Adapters.PendingOrderListAdapter;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.Utils.SessionData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

/**
 * What the tests and the start need: the stand-in web service, started once and set as the app's
 * server; activities started the way the app starts them, followed from one to the next; a wait
 * that runs the main looper until the app has handled the replies; and the end of a run, which
 * destroys the activities and clears the app's static state.
 */
public class TestHost {

    static {
        try {
            // Runs once per class load; a failure here leaves TestHost unusable for the rest of
            // the run.
            WebServiceStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public static void start() {
    }

    /**
     * A new user on the stand-in, made through its CreateDemoAccount call, so that each test has
     * an account of its own: {user name, password, account}.
     */
    public static String[] newUser() throws Exception {
        // nanoTime gives each call a distinct e-mail, so each test gets a new user.
        String email = "user" + System.nanoTime() + "@test.example";
        URL url = new URL(VertexAPI.MainURLWITHOUTLOGIN + "webservice.svc/CreateDemoAccount?fname=Test%20User&email="
                + URLEncoder.encode(email, "UTF-8") + "&deposit=10000");
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // The reply's d is a string that itself holds a JSON object, so it is parsed twice.
            JsonObject d = JsonParser.parseString(JsonParser.parseReader(in).getAsJsonObject().get("d").getAsString()).getAsJsonObject();
            return new String[]{d.get("UserName").getAsString(), d.get("Password").getAsString(), d.get("AccountID").getAsString()};
        }
    }

    /** The stand-in as the server chosen in the login screen. */
    public static ServerListPojo server() {
        ServerListPojo server = new ServerListPojo();
        server.setCompanyName("Vertex Demo Markets");
        server.setDomainHostedUrl(VertexAPI.MainURLWITHOUTLOGIN);
        return server;
    }

    /**
     * The session a login with automatic login on leaves behind; the next start logs in with it.
     */
    public static void storeLogin(String user, String password) {
        SessionData session = new SessionData(RuntimeEnvironment.getApplication());
        session.setObjectAsString("login", "true");
        session.setObjectAsString("auto login", "true");
        session.setObjectAsString("username", user);
        session.setObjectAsString("password", password);
        session.setObjectAsString("selected_server", new Gson().toJson(server()));
    }

    /** A new user logged in from the start of the app: MainActivity with its account panel filled. */
    public static MainActivity loggedIn() throws Exception {
        String[] user = newUser();
        storeLogin(user[0], user[1]);
        // follow waits for the launcher to start the next screen; the cast fails if that is not
        // MainActivity.
        MainActivity main = (MainActivity) follow(launch());
        TextView balance = main.findViewById(R.id.text_balance);
        waitFor("the account panel", () -> balance.getText().length() > 0);
        return main;
    }

    /** Picks the stand-in from the server list that the login screen opens, filtered by "demo". */
    public static void chooseServer(Activity login) throws Exception {
        login.findViewById(R.id.layout_server).performClick();
        Activity select = next(login);
        RecyclerView servers = select.findViewById(R.id.list);
        waitFor("the server list", () -> servers.getAdapter() != null && servers.getAdapter().getItemCount() == 2);
        ((SearchView) select.findViewById(R.id.search_list)).setQuery("demo", false);
        waitFor("the filtered list", () -> servers.getAdapter().getItemCount() == 1 && servers.getChildCount() == 1);
        servers.getChildAt(0).performClick();
        // 1 is LoginActivity's REQUEST_SERVER; the result must be handed to the login screen here,
        // because it is not delivered on its own.
        shadowOf(login).callOnActivityResult(1, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The shown row of a list whose txt_symbol is the given symbol, once the list shows it. */
    public static View row(RecyclerView list, String symbol) {
        View[] row = new View[1];
        waitFor("the row of " + symbol, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.txt_symbol);
                if (name != null && symbol.equals(name.getText().toString())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** A finger's tap on a view: down, then up at its middle. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The middle in the view's own coordinates; both events hit the same point, 50 ms apart.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The quote row of a symbol on the market watch page of its group. */
    public static View quote(MainActivity main, String symbol) {
        View[] row = new View[1];
        waitFor("the quote of " + symbol, () -> (row[0] = find(main.findViewById(R.id.pager), symbol)) != null);
        return row[0];
    }

    private static View find(View view, String symbol) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                View child = ((RecyclerView) view).getChildAt(i);
                // Every row of every RecyclerView under the pager must have a txt_symbol.
                if (symbol.equals(((TextView) child.findViewById(R.id.txt_symbol)).getText().toString())) return child;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), symbol);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The trade screen of a symbol, opened as a user does: a tap on its ask, then Trade. */
    public static Activity openTrade(MainActivity main, String symbol) throws Exception {
        quote(main, symbol).findViewById(R.id.layout_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_trade).performClick();
        return next(main);
    }

    /** The trade tab of MainActivity, with its open positions list shown. */
    public static RecyclerView tradeTab(MainActivity main) {
        // The tab is clicked only once MainActivity is on top again.
        waitFor("MainActivity on top", () -> controllers.get(controllers.size() - 1).get() == main);
        main.findViewById(R.id.layoutTrade).performClick();
        waitFor("the trade tab", () -> main.findViewById(R.id.openList) != null);
        return main.findViewById(R.id.openList);
    }

    /** Calls the stand-in in a session of its own, as another device of the same user would. */
    public static String call(String user, String password, String call) throws Exception {
        CookieManager cookies = new CookieManager();
        String reply = null;
        // Two requests in one cookie session: the login, then the call; only the call's reply is
        // returned.
        for (String path : new String[]{"Login?username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8"), call}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(VertexAPI.MainURLWITHOUTLOGIN + "webservice.svc/" + path).openConnection();
            List<java.net.HttpCookie> sent = cookies.getCookieStore().getCookies();
            // Only the first stored cookie is sent.
            if (!sent.isEmpty()) connection.setRequestProperty("Cookie", sent.get(0).toString());
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                reply = JsonParser.parseReader(in).getAsJsonObject().get("d").getAsString();
            }
            String set = connection.getHeaderField("Set-Cookie");
            // Only the first cookie of the first Set-Cookie header is kept.
            if (set != null) cookies.getCookieStore().add(null, java.net.HttpCookie.parse(set).get(0));
        }
        return reply;
    }

    /**
     * The shown row of an open positions or pending orders list whose item has the ticket, once
     * the list shows it.
     */
    public static View ticket(RecyclerView list, String id) {
        View[] row = new View[1];
        waitFor("the row of ticket " + id, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row being removed has no adapter position (-1), so the range check below skips
                // it.
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                List<OpenPositionPojo.D> items = list.getAdapter() instanceof OpenOrderListAdapter
                        ? ((OpenOrderListAdapter) list.getAdapter()).getOpenList()
                        : ((PendingOrderListAdapter) list.getAdapter()).getOpenList();
                if (position >= 0 && position < items.size() && id.equals(items.get(position).getID())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The action dialog of a row in the trade tab, opened by a tap on its check area. */
    public static Dialog actions(RecyclerView list, String id) {
        tap(ticket(list, id).findViewById(R.id.check_layout));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Calls the stand-in as the app's logged-in user, in a session of its own; {account} stands
     * for the account traded.
     */
    public static String call(Activity app, String call) throws Exception {
        SessionData session = new SessionData(app);
        // {account} is replaced by the account traded in the app.
        return call(session.getObjectAsString("username"), session.getObjectAsString("password"),
                call.replace("{account}", Constants.accountID));
    }

    /** Makes calls in turn as call(app, ...), {last} being the ticket of the one before; returns the tickets. */
    public static String[] made(Activity app, String... calls) throws Exception {
        String[] tickets = new String[calls.length];
        String last = "";
        // {last} is "" in the first call; for example, the second call of ("A", "B?id={last}")
        // gets the first call's ticket.
        for (int i = 0; i < calls.length; i++) last = tickets[i] = first(call(app, calls[i].replace("{last}", last)));
        return tickets;
    }

    /** A reply's first code: the ticket of an order or position made through call(). */
    public static String first(String reply) {
        // The reply must be a JSON array; its first entry is returned as text.
        return JsonParser.parseString(reply).getAsJsonArray().get(0).getAsString();
    }

    /** The text of the snackbar shown in an activity, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Starts an activity and takes it to resumed, as the system does for startActivity: the one
     * on top is paused first and stopped once the new one shows.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<? extends Activity> below = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
        // Same order as the system: the old top is paused, the new one is created and resumed, and
        // only then is the old one stopped.
        if (below != null) below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null) below.stop();
        controllers.add(controller);
        return controller.get();
    }

    /** What the system does when the activity on top finishes: it goes, and the one below comes back. */
    private static void settle() {
        // Pops every finishing activity from the top; each one uncovered is restarted and resumed,
        // and popped in turn if it is finishing too.
        while (!controllers.isEmpty() && controllers.get(controllers.size() - 1).get().isFinishing()) {
            controllers.remove(controllers.size() - 1).pause().stop().destroy();
            if (!controllers.isEmpty()) controllers.get(controllers.size() - 1).restart().resume();
        }
    }

    /** Starts the manifest's launcher activity. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Starts the activity that the given one started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        // The started intent is consumed, so a second call returns the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits until the activity starts another one, starts it and returns it. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Activity[] next = new Activity[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), () -> {
            try {
                return (next[0] = next(from)) != null;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return next[0];
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition holds; fails
     * after 20 seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // ran is how far the looper's clock has already moved; each pass moves it by the real time
        // since, for example 20 ms after one sleep.
        long start = System.currentTimeMillis(), end = start + 20000, ran = start;
        while (true) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - ran, TimeUnit.MILLISECONDS);
            // Finished activities are removed before the condition is checked, so it sees the
            // screen that is really on top.
            settle();
            ran = now;
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so its texts are skipped.
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Destroys the activities started and clears the app's static state and the locale for the next run. */
    public static void finish() {
        // Top first, as the system unwinds a stack; an activity the app already destroyed may
        // throw, which is ignored.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        controllers.clear();
        try {
            // the snackbar queue outlives the activities; a snackbar left showing would hold it
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (MainActivity.scheduleTaskExecutorLiveTick != null) {
            MainActivity.scheduleTaskExecutorLiveTick.shutdownNow();
            MainActivity.scheduleTaskExecutorLiveTick = null;
        }
        // The locale and the statics below are reset so the next run starts as a new process
        // would.
        Locale.setDefault(Locale.US);
        Constants.isLogin = false;
        Constants.login = false;
        Constants.isFromSplash = false;
        Constants.accountID = null;
        Constants.MainURL = VertexAPI.MainURLWITHOUTLOGIN;
        MarketFragment.LiveMarketListSymbols = new ArrayList<>();
        MainActivity.OpenPositionlist = new ArrayList<>();
    }
}
