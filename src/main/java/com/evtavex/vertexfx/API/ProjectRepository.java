/*
 * Wraps the app's server calls behind one shared object. Each public method builds a call through
 * the VertexAPI Retrofit interface and enqueues it without blocking. The parsed reply goes to a
 * view model setter, and HTTP errors or failures show up as short Toasts or stack traces. All
 * calls share one OkHttpClient built in the constructor. That client adds a User-Agent header,
 * logs bodies when debug logging is on, and keeps cookies in an in-memory CookieManager, so
 * cookies set by any reply are sent back on later calls. The pDialog field holds a single progress
 * dialog that some methods show and hide, while other methods cast the Context to MainActivity and
 * hide that activity's own dialog.
 */
package com.evtavex.vertexfx.API;

import android.accounts.NetworkErrorException;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavex.vertexfx.Model.AccountPojo;
import com.evtavex.vertexfx.Model.AccountSummaryPojo;
import com.evtavex.vertexfx.Model.ChartScrollDataPojo;
import com.evtavex.vertexfx.Model.ClientPojo;
import com.evtavex.vertexfx.Model.CloseByHedgePojo;
import com.evtavex.vertexfx.Model.CloseOrderPojo;
import com.evtavex.vertexfx.Model.DeliverSymbolPojo;
import com.evtavex.vertexfx.Model.DeliveryPojo;
import com.evtavex.vertexfx.Model.DemoAccountPojo;
import com.evtavex.vertexfx.Model.DepartmentPojo;
import com.evtavex.vertexfx.Model.HistoryPojo;
import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.Model.LogoutPojo;
import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.Model.OrderPojo;
import com.evtavex.vertexfx.Model.PLPojo;
import com.evtavex.vertexfx.Model.ReflectionFlagPojo;
import com.evtavex.vertexfx.Model.UpdateOderPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.ViewModels.AccountSumaryViewModel;
import com.evtavex.vertexfx.ViewModels.ChartScrollDataViewModel;
import com.evtavex.vertexfx.ViewModels.CloseByHedgeViewModel;
import com.evtavex.vertexfx.ViewModels.CloseOrderViewModel;
import com.evtavex.vertexfx.ViewModels.DeliverSymbolViewModel;
import com.evtavex.vertexfx.ViewModels.DeliveryViewModel;
import com.evtavex.vertexfx.ViewModels.DepartmentViewModel;
import com.evtavex.vertexfx.ViewModels.HistoryViewModel;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;
import com.evtavex.vertexfx.ViewModels.LogInViewModel;
import com.evtavex.vertexfx.ViewModels.LoginPojo;
import com.evtavex.vertexfx.ViewModels.ManagePositionPojo;
import com.evtavex.vertexfx.ViewModels.ManagePositionViewModel;
import com.evtavex.vertexfx.ViewModels.OpenOrdersViewModel;
import com.evtavex.vertexfx.ViewModels.OrderViewModel;
import com.evtavex.vertexfx.ViewModels.PLViewModel;
import com.evtavex.vertexfx.ViewModels.PendingOrderViewModel;
import com.evtavex.vertexfx.ViewModels.ReflectionFlagViewModel;
import com.evtavex.vertexfx.ViewModels.UpdateOderViewModel;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.io.IOException;
import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the shared HTTP client and the latest progress dialog. getInstance hands out one shared
 * instance, so requests made through it share one cookie store and one connection pool.
 */
public class ProjectRepository {


    /**
     * Only the dialog from the latest ShowDialog call is referenced here. Each new ShowDialog
     * overwrites it, and HideDialog acts only on the dialog stored in this field.
     */
    public Dialog pDialog;

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static ProjectRepository projectRepository;
    /**
     * Built once in the constructor and passed to every Retrofit made in getVertexApi, so the
     * cookie jar, timeouts and interceptors apply to all calls from this instance.
     */
    OkHttpClient client;


    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances
     * with separate cookie stores. The public constructor still lets other code create extra
     * instances, and each one gets its own client and cookies.
     */
    public static synchronized ProjectRepository getInstance() {
        if (projectRepository == null) {
            projectRepository = new ProjectRepository();
        }
        return projectRepository;
    }

    public VertexAPI getVertexApi() {


        // A new Retrofit and proxy are built on every call, but all of them share client, so
        // cookies and pooled connections carry over between requests. Retrofit rejects a base URL
        // whose path does not end in a slash, so Constants.MainURL must meet that rule.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.MainURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Gson, registered above, turns each JSON reply into the Pojo type named in the matching
        // VertexAPI method.
        return retrofit.create(VertexAPI.class);

    }

    //Constructor of repository
    public ProjectRepository() {

        // Uses the default policy, which accepts cookies only from the server that set them.
        // Cookies live only in memory for this instance and are gone when the process ends.
        CookieManager cookieManager = new CookieManager();
        HttpLoggingInterceptor apiLoggingInterceptor = new HttpLoggingInterceptor();
        // Read once, at construction. Android's default level for a tag is INFO, so bodies are
        // logged only if the OkHttp tag's level has been raised to DEBUG before this runs.
        apiLoggingInterceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added. This one runs before the
        // logging interceptor, so logged requests already carry the header.
        okHttpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                // addHeader appends rather than replaces, so any User-Agent already on the request
                // stays alongside this one. Re-applying the same method and body leaves the
                // request otherwise unchanged.
                Request.Builder customized = request.newBuilder()
                        .addHeader("User-Agent","aTrader").method(request.method(),request.body());
                return chain.proceed(customized.build());
            }
        });
        // Connect and read each wait up to five minutes, so an unreachable server can take that
        // long before onFailure runs.
        client =
                okHttpClient.connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).
                        cookieJar(new JavaNetCookieJar(cookieManager)).addInterceptor(apiLoggingInterceptor).build();
    }


    //Handle all user login api.
    public void userLogIn(String username, String password, LogInViewModel logInViewModel, Context context) {
        // The dialog is shown before enqueuing, and every path below hides it again: success, HTTP
        // error, failure and the catch.
        ShowDialog("Logging in", context);
        try {
            // enqueue returns at once. Retrofit on Android delivers these callbacks on the main
            // thread, which the Toast and dialog calls here rely on.
            getVertexApi().logIn(username, password).enqueue(new Callback<LoginPojo>() {
                @Override
                public void onResponse(Call<LoginPojo> call, retrofit2.Response<LoginPojo> response) {
                    HideDialog();
                    // isSuccessful is true for status codes 200 to 299. A 2xx reply with an empty
                    // body passes null to select.
                    if (response.isSuccessful()) {

                        logInViewModel.select(response.body());

                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<LoginPojo> call, Throwable t) {
                    t.printStackTrace();
                    HideDialog();
                    Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            HideDialog();
            Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();

        }
    }

    public void userDemoAccount(String fullname, String email, String password, String platform, String accountNo, String leverage, String currency, LogInViewModel logInViewModel, Context context) {
        // Same pattern as userLogIn, but the reply goes to selectDemoAccount on the same
        // LogInViewModel.
        ShowDialog("Creating Demo Account", context);
        try {
            getVertexApi().CreateDemoAccount(fullname, email, password, platform, accountNo, leverage, currency).enqueue(new Callback<DemoAccountPojo>() {
                @Override
                public void onResponse(Call<DemoAccountPojo> call, retrofit2.Response<DemoAccountPojo> response) {
                    HideDialog();
                    if (response.isSuccessful()) {

                        logInViewModel.selectDemoAccount(response.body());

                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<DemoAccountPojo> call, Throwable t) {
                    t.printStackTrace();
                    HideDialog();
                    Toast.makeText(context, "Creating Demo Account Failed", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            HideDialog();
            Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();

        }
    }

    //Handle all client api
    public void getClient(LogInViewModel clientViewModel, Context context){


        // This method shows no dialog of its own. Its callbacks still dismiss whatever dialog
        // pDialog references at that moment. Its failure Toast uses the same text as login.
        try {
            getVertexApi().getClient().enqueue(new Callback<ClientPojo>() {
                @Override
                public void onResponse(Call<ClientPojo> call, retrofit2.Response<ClientPojo> response) {
                    HideDialog();
                    if (response.isSuccessful()) {

                        clientViewModel.selectClient(response.body());

                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ClientPojo> call, Throwable t) {
                    HideDialog();
                    Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            HideDialog();
            Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();

        }
    }

    //Handle all account api
    public void getAccount(LogInViewModel logInViewModel){


        // No dialog and no Toast are used here, and a failure is ignored, so the observer simply
        // receives nothing.
        try {
            getVertexApi().getAccount().enqueue(new Callback<AccountPojo>() {
                @Override
                public void onResponse(Call<AccountPojo> call, retrofit2.Response<AccountPojo> response) {
                    // Success is not checked. For a non-2xx reply Retrofit's body() is null, and
                    // that null is passed to selectAccounts.
                    logInViewModel.selectAccounts(response.body());
                }

                @Override
                public void onFailure(Call<AccountPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }



    //Handle all live market api
    public void getLiveMarketList(LiveMarketViewModel liveMarketViewModel){


        // Same silent pattern as getAccount. A non-2xx reply forwards a null body, and onFailure
        // drops the error.
        try {
            getVertexApi().getLiveMarketdata().enqueue(new Callback<LivemarketPojo>() {
                @Override
                public void onResponse(Call<LivemarketPojo> call, retrofit2.Response<LivemarketPojo> response) {
                    liveMarketViewModel.setLiveMarketJsonString(response.body());
                }

                @Override
                public void onFailure(Call<LivemarketPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * isShown decides whether a dialog is shown. The same flag guards each HideDialog, so with
     * false a dialog opened elsewhere is left alone.
     */
    public void getLiveMarketListAll(String showAll, String showWatchAt, LiveMarketViewModel liveMarketViewModel, Context context, boolean isShown){
        if(isShown){
            ShowDialog("Loading...",context);
        }
        try {
            getVertexApi().getLiveMarketdataAll(showAll,showWatchAt).enqueue(new Callback<LivemarketPojo>() {
                @Override
                public void onResponse(Call<LivemarketPojo> call, retrofit2.Response<LivemarketPojo> response) {
                    if(isShown){
                        HideDialog();
                    }

                    if (response.isSuccessful()) {

                        liveMarketViewModel.setLiveMarketJsonString(response.body());

                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<LivemarketPojo> call, Throwable t) {
                    if(isShown){
                        HideDialog();
                    }
                    // This Toast appears on failure whatever isShown is.
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Live data api
    public void getLiveTicks(LiveMarketViewModel liveMarketViewModel){


        // Only a 2xx reply reaches setLiveNewTicks. HTTP errors and failures are dropped without
        // any Toast, so the observer sees no update at all.
        try {
            getVertexApi().getNewTick().enqueue(new Callback<LivemarketPojo>() {
                @Override
                public void onResponse(Call<LivemarketPojo> call, retrofit2.Response<LivemarketPojo> response) {

                    if (response.isSuccessful()) {

                        liveMarketViewModel.setLiveNewTicks(response.body());
                    }
                }

                @Override
                public void onFailure(Call<LivemarketPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }


    //Handle new order
    public void newOrder(OrderViewModel orderViewModel, String symbol, int orderType, int volume, Double price, Context context){


        // No dialog is shown here. onFailure still dismisses the dialog pDialog holds, while
        // onResponse leaves pDialog alone.
        try {
            getVertexApi().NewOrder(symbol, orderType, volume, price).enqueue(new Callback<OrderPojo>() {
                @Override
                public void onResponse(Call<OrderPojo> call, retrofit2.Response<OrderPojo> response) {

                    if (response.isSuccessful()) {

                        // newOrder and NewLimitOrder both feed selectOrder, so one observer
                        // receives replies from both methods.
                        orderViewModel.selectOrder(response.body());
                    }
                    else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<OrderPojo> call, Throwable t) {
                    HideDialog();
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle new order
    public void NewLimitOrder(OrderViewModel orderViewModel, String order_data, Context context){


        try {
            // The whole order is sent as the single order_data string.
            getVertexApi().NewLimitOrder(order_data).enqueue(new Callback<OrderPojo>() {
                @Override
                public void onResponse(Call<OrderPojo> call, retrofit2.Response<OrderPojo> response) {

                    if (response.isSuccessful()) {

                        orderViewModel.selectOrder(response.body());
                    }
                    else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<OrderPojo> call, Throwable t) {
                    HideDialog();
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle order history
    public void getHistory(HistoryViewModel historyViewModel, String request, String from, String to, boolean history, int pageNo, Context context){


        // context must be a MainActivity, or the casts in the callbacks and the catch throw
        // ClassCastException. The dialog hidden here is the activity's own, not pDialog, and this
        // method never shows one.
        try {
            // request, the from and to values, the history flag and pageNo are passed to the
            // server unchanged.
            getVertexApi().GetHistory(request,from,to,history,pageNo).enqueue(new Callback<HistoryPojo>() {
                @Override
                public void onResponse(Call<HistoryPojo> call, retrofit2.Response<HistoryPojo> response) {
                    ((MainActivity)context).HideDialog();
                    if (response.isSuccessful()) {
                        historyViewModel.setHistoryResponse(response.body());
                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<HistoryPojo> call, Throwable t) {
                    ((MainActivity)context).HideDialog();
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();


                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            ((MainActivity)context).HideDialog();
            Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();

        }
    }

    //Handle account summary api
    public void getAccountSummary(AccountSumaryViewModel accountSumaryViewModel, String request, Context context){


        // HTTP errors give a Toast. Failures are ignored without any message.
        try {
            getVertexApi().GetAccountSummary(request).enqueue(new Callback<AccountSummaryPojo>() {
                @Override
                public void onResponse(Call<AccountSummaryPojo> call, retrofit2.Response<AccountSummaryPojo> response) {

                    if (response.isSuccessful()) {

                        accountSumaryViewModel.setAccountSummaryResponse(response.body());
                    }
                    else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<AccountSummaryPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle open position api
    public void getOpenPositions(OpenOrdersViewModel openOrdersViewModel, String request, Context context, boolean show){


        // show controls both hiding the activity's dialog and the failure Toasts. With show false
        // no MainActivity cast runs, so any Context works. The only Toast left in that case is on
        // an HTTP error.
        try {
            getVertexApi().GetOpenPositions(request).enqueue(new Callback<OpenPositionPojo>() {
                @Override
                public void onResponse(Call<OpenPositionPojo> call, retrofit2.Response<OpenPositionPojo> response) {
                    if(show){
                        ((MainActivity)context).HideDialog();
                    }
                    if (response.isSuccessful()) {

                        openOrdersViewModel.setOpenPositionResponse(response.body());
                    }
                    else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<OpenPositionPojo> call, Throwable t) {
                    if(show){
                        ((MainActivity)context).HideDialog();
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();

                    }

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            if(show){
                ((MainActivity)context).HideDialog();
                Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();

            }

        }
    }

    //Handle pending order api
    public void getPendingOrders(PendingOrderViewModel pendingOrderViewModel, String request, Context context){


        try {
            // Pending orders arrive as the same OpenPositionPojo type that getOpenPositions uses,
            // but they go to the pending-order view model.
            getVertexApi().GetPendingOrders(request).enqueue(new Callback<OpenPositionPojo>() {
                @Override
                public void onResponse(Call<OpenPositionPojo> call, retrofit2.Response<OpenPositionPojo> response) {
                    ((MainActivity)context).HideDialog();
                    if (response.isSuccessful()) {

                        pendingOrderViewModel.setPendingPositionResponse(response.body());
                    }
                    else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<OpenPositionPojo> call, Throwable t) {
                    ((MainActivity)context).HideDialog();
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            ((MainActivity)context).HideDialog();
            Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();

        }
    }

    //Change password api
    public void ChangePassword(LogInViewModel logInViewModel, String oldpassword, String password, String cPassword){


        // No Context is passed in, so no Toast or dialog can appear. A non-2xx reply forwards a
        // null body, and a failure is ignored.
        try {
            getVertexApi().ChangePassword(oldpassword,password,cPassword).enqueue(new Callback<LogoutPojo>() {
                @Override
                public void onResponse(Call<LogoutPojo> call, retrofit2.Response<LogoutPojo> response) {

                    logInViewModel.setChangePassword(response.body());

                }

                @Override
                public void onFailure(Call<LogoutPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Log out api
    public void userLogOut(LogInViewModel logInViewModel, Context context){
        // As in getHistory, the activity's dialog is hidden on every path, which requires a
        // MainActivity context.
        try {
            getVertexApi().Logout().enqueue(new Callback<LogoutPojo>() {
                @Override
                public void onResponse(Call<LogoutPojo> call, retrofit2.Response<LogoutPojo> response) {
                    ((MainActivity)context).HideDialog();
                    if (response.isSuccessful()) {

                        logInViewModel.selectLogout(response.body());

                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<LogoutPojo> call, Throwable t) {
                    t.printStackTrace();
                    ((MainActivity)context).HideDialog();
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            ((MainActivity)context).HideDialog();
            Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();

        }
    }

    public void getPL(PLViewModel plViewModel, String accountNo, String PositionID, int position, Context context){


        // HTTP errors give a Toast. Failures only print a stack trace, so the caller's row gets no
        // update.
        try {
            getVertexApi().GetOrderPL(accountNo, PositionID).enqueue(new Callback<PLPojo>() {
                @Override
                public void onResponse(Call<PLPojo> call, retrofit2.Response<PLPojo> response) {

                    if (response.isSuccessful()) {

                        // A 2xx reply with an empty body is skipped, so setPL never receives null.
                        if(response.body()!=null){
                            PLPojo plPojo = response.body();
                            // These setters overwrite whatever the server sent. A call with
                            // position 3 and a given PositionID reaches setPL carrying exactly 3
                            // and that ID, so the observer gets them together with the P/L values.
                            plPojo.setPosition(position);
                            plPojo.setId(PositionID);
                            plViewModel.setPL(plPojo);
                        }

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<PLPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
}


    //Close order api
    public void CloseOrder(CloseOrderViewModel plViewModel, String accountNo, String symbol, String PositionID, int position, Context context){


        try {
            getVertexApi().CloseOrder(accountNo, symbol, PositionID).enqueue(new Callback<CloseOrderPojo>() {
                @Override
                public void onResponse(Call<CloseOrderPojo> call, retrofit2.Response<CloseOrderPojo> response) {

                    if (response.isSuccessful()) {
                        // Stamped the same way as in getPL, but with no null check before the
                        // setters.
                        CloseOrderPojo plPojo = response.body();
                        plPojo.setPosition(position);
                        plPojo.setId(PositionID);
                        plViewModel.setCloseOrder(plPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<CloseOrderPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle api to manage
    public void managePosition(ManagePositionViewModel plViewModel, String request,Context context){
        // The dialog is shown before the call. Each callback hides it, while the catch leaves it
        // open.
        ShowDialog("Managing Position...",context);

        try {
            getVertexApi().NewManageSLTP(request).enqueue(new Callback<ManagePositionPojo>() {
                @Override
                public void onResponse(Call<ManagePositionPojo> call, retrofit2.Response<ManagePositionPojo> response) {
                    if (response.isSuccessful()) {
                        plViewModel.selectManagePosition(response.body());

                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                    // Hidden after the view model or Toast call, in both branches.
                    HideDialog();
                }

                @Override
                public void onFailure(Call<ManagePositionPojo> call, Throwable t) {
                    HideDialog();
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle close by hedge
    public void CloseByEdge(CloseByHedgeViewModel plViewModel, String accountNo, String firstPositionId, String secondPositionId,String symbol, Context context){


        try {
            // Only accounts, both position IDs and the symbol are sent. Nothing is stamped on the
            // reply before setCloseOrder.
            getVertexApi().CloseByHedge(accountNo, firstPositionId, secondPositionId,symbol).enqueue(new Callback<CloseByHedgePojo>() {
                @Override
                public void onResponse(Call<CloseByHedgePojo> call, retrofit2.Response<CloseByHedgePojo> response) {

                    if (response.isSuccessful()) {
                        CloseByHedgePojo plPojo = response.body();
                        plViewModel.setCloseOrder(plPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<CloseByHedgePojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Reflection api
    public void getReflections(ReflectionFlagViewModel reflectionFlagViewModel, String accontNo, Context context){


        try {
            // HTTP errors give a Toast. Failures only print a stack trace.
            getVertexApi().GetReflection(accontNo).enqueue(new Callback<ReflectionFlagPojo>() {
                @Override
                public void onResponse(Call<ReflectionFlagPojo> call, retrofit2.Response<ReflectionFlagPojo> response) {

                    if (response.isSuccessful()) {
                        ReflectionFlagPojo plPojo = response.body();
                        reflectionFlagViewModel.setReflectionFlag(plPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<ReflectionFlagPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Modify order api
    public void modifyOrder(UpdateOderViewModel updateOderViewModel, String requestBody, Context context){


        try {
            // modifyOrder and modifyOrderSLTP both end in setUpdateOder, so a shared observer
            // cannot tell from the call which one produced a reply.
            getVertexApi().UpdateLimitOrder(requestBody).enqueue(new Callback<UpdateOderPojo>() {
                @Override
                public void onResponse(Call<UpdateOderPojo> call, retrofit2.Response<UpdateOderPojo> response) {

                    if (response.isSuccessful()) {
                        UpdateOderPojo plPojo = response.body();
                        updateOderViewModel.setUpdateOder(plPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<UpdateOderPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Modify order SL/TP api
    public void modifyOrderSLTP(UpdateOderViewModel updateOderViewModel, String requestBody, Context context){


        try {
            // Same flow as modifyOrder, but sent through the UpdateSLTP endpoint with the caller's
            // prebuilt request string.
            getVertexApi().UpdateSLTP(requestBody).enqueue(new Callback<UpdateOderPojo>() {
                @Override
                public void onResponse(Call<UpdateOderPojo> call, retrofit2.Response<UpdateOderPojo> response) {

                    if (response.isSuccessful()) {
                        UpdateOderPojo plPojo = response.body();
                        updateOderViewModel.setUpdateOder(plPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<UpdateOderPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Cancel limit order api
    public void CancelLimitOrder(CloseOrderViewModel plViewModel, String accountNo, String orderId, Context context){


        try {
            // The reply reaches the same setCloseOrder as CloseOrder, but without position or id
            // being stamped, so those fields keep whatever Gson filled in.
            getVertexApi().CancelLimitOrder(accountNo, orderId).enqueue(new Callback<CloseOrderPojo>() {
                @Override
                public void onResponse(Call<CloseOrderPojo> call, retrofit2.Response<CloseOrderPojo> response) {

                    if (response.isSuccessful()) {
                        CloseOrderPojo closeOrderPojo = response.body();
                        plViewModel.setCloseOrder(closeOrderPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<CloseOrderPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Cancel SLTP api
    public void CancelSLTP(CloseOrderViewModel plViewModel, String accountNo, String orderId, Context context){


        try {
            // Same as CancelLimitOrder, but sent through the CancelSLTP endpoint.
            getVertexApi().CancelSLTP(accountNo, orderId).enqueue(new Callback<CloseOrderPojo>() {
                @Override
                public void onResponse(Call<CloseOrderPojo> call, retrofit2.Response<CloseOrderPojo> response) {

                    if (response.isSuccessful()) {
                        CloseOrderPojo closeOrderPojo = response.body();
                        plViewModel.setCloseOrder(closeOrderPojo);

                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<CloseOrderPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Delivery positions api
    public void getDelivery(DeliveryViewModel deliveryViewModel, String accountNumber, Context context){


        try {
            // HTTP errors give a Toast. Failures are ignored without a message.
            getVertexApi().GetDeliveryItems(accountNumber).enqueue(new Callback<DeliveryPojo>() {
                @Override
                public void onResponse(Call<DeliveryPojo> call, retrofit2.Response<DeliveryPojo> response) {

                    if (response.isSuccessful())       { deliveryViewModel.setDeliveryResponse(response.body());
                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<DeliveryPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle department api
    public void getDepartment(DepartmentViewModel departmentViewModel, Context context){


        try {
            // Same handling as getDelivery: a Toast on HTTP errors and silence on failure.
            getVertexApi().GetDepartments().enqueue(new Callback<DepartmentPojo>() {
                @Override
                public void onResponse(Call<DepartmentPojo> call, retrofit2.Response<DepartmentPojo> response) {

                    if (response.isSuccessful())       { departmentViewModel.setDepartmentResponse(response.body());
                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<DepartmentPojo> call, Throwable t) {

                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Deliver symbol api
    public void DeliverSymbol(DeliverSymbolViewModel deliverSymbolViewModel, String accountNumber, String symbol,  String deliveryType, String volume, Double price, String type, String comment, int position, Context context){
        try {
            // price is boxed and passed as given, while volume travels as a string.
            getVertexApi().DeliverSymbol(accountNumber, symbol,  deliveryType, volume, price, type, comment).enqueue(new Callback<DeliverSymbolPojo>() {
                @Override
                public void onResponse(Call<DeliverSymbolPojo> call, retrofit2.Response<DeliverSymbolPojo> response) {

                    if (response.isSuccessful()){        DeliverSymbolPojo deliverSymbolPojo = response.body();
                        // Only the list position is stamped on the reply, not an id, before
                        // selectDeliverSymbol.
                        deliverSymbolPojo.setPosition(position);
                        deliverSymbolViewModel.selectDeliverSymbol(deliverSymbolPojo);
                    }

                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<DeliverSymbolPojo> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    //Handle all chart related api
    public void GetChartData(ChartScrollDataViewModel chartScrollDataViewModel, String symbol, String type,String date,String id, Context context,boolean isShow){
        // The dialog appears only when isShow is false. This is the reverse of isShown in
        // getLiveMarketListAll, so callers must pass false to get a dialog here.
        if(!isShow){
            ShowDialog("Fetching data",context);
        }
        try {
            getVertexApi().GetChartScrollData(symbol, type, date, id).enqueue(new Callback<ChartScrollDataPojo>() {
                @Override
                public void onResponse(Call<ChartScrollDataPojo> call, retrofit2.Response<ChartScrollDataPojo> response) {
                    if(!isShow){
                        HideDialog();
                    }

                    if (response.isSuccessful()){

                        chartScrollDataViewModel.setChartScrollDataResponse(response.body());
                    }
                    else{
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ChartScrollDataPojo> call, Throwable t) {
                    if(!isShow){
                        HideDialog();
                    }
                    t.printStackTrace();
                }
            });
        } catch (NetworkErrorException e) {
            // The catch hides the dialog too, under the same flag, so no path leaves a dialog
            // shown by this method open.
            if(!isShow){
                HideDialog();
            }
            e.printStackTrace();
        }
    }





    //Dialog goes here
    public void ShowDialog(String msg, Context context){
        // Any exception is swallowed, for example the BadTokenException Android throws when
        // showing a dialog on a non-activity or finished context. pDialog is assigned first, so
        // after a failed show it still references a dialog that is not showing.
        try {
            pDialog = new Dialog(context);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout must contain a view with id Dialogtext. Otherwise progressText is null,
            // the setText call throws, and the catch swallows it before show, so no dialog
            // appears.
            pDialog.setContentView(R.layout.prgressbar_layout);
            // The user cannot dismiss it with back or outside taps. Only HideDialog closes it, so
            // every path that shows it must hide it.
            pDialog.setCancelable(false);
            Window window = pDialog.getWindow();
            TextView progressText = pDialog.findViewById(R.id.Dialogtext);
            progressText.setText(msg);
            // Set after setContentView so the window spans the full width and fits its content
            // height.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.show();
        } catch (Exception e) {
        }

    }
    /**
     * The null check covers the case where no dialog was ever shown. isShowing avoids dismissing
     * twice. Swallowed exceptions cover cases like dismissing after the activity's window has
     * gone.
     */
    public void HideDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }


}
