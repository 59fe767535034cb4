package com.evtavex.vertexfx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavex.vertexfx.API.VertexAPI;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Views.Activities.MainActivity;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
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
            WebServiceStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public static void start() {
    }

    /** Starts an activity and takes it to resumed, as the system does for startActivity. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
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

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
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

    /** Destroys the activities started and clears the app's static state for the next run. */
    public static void finish() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        controllers.clear();
        if (MainActivity.scheduleTaskExecutorLiveTick != null) {
            MainActivity.scheduleTaskExecutorLiveTick.shutdownNow();
            MainActivity.scheduleTaskExecutorLiveTick = null;
        }
        Constants.isLogin = false;
        Constants.login = false;
        Constants.isFromSplash = false;
        Constants.accountID = null;
        Constants.MainURL = VertexAPI.MainURLWITHOUTLOGIN;
        MarketFragment.LiveMarketListSymbols = new ArrayList<>();
        MainActivity.OpenPositionlist = new ArrayList<>();
    }
}
