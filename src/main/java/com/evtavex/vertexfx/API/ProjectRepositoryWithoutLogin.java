/*
 * Builds one shared Retrofit client for the market-watch endpoints that need no login, and passes
 * their results to a LiveMarketViewModel. The constructor sets up OkHttp with a pass-through
 * interceptor, five-minute timeouts, in-memory cookies and body logging, then stores the generated
 * VertexAPI proxy in a static field. The two fetch methods enqueue asynchronous calls on that
 * proxy and hand successful bodies to the view model. getInstance creates the instance on first
 * use and returns the same one afterwards.
 */
package com.evtavex.vertexfx.API;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.widget.Toast;

import com.evtavex.vertexfx.Model.LivemarketPojo;
import com.evtavex.vertexfx.ViewModels.LiveMarketViewModel;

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

public class ProjectRepositoryWithoutLogin {


    private static ProjectRepositoryWithoutLogin projectRepositoryWithoutLogin;
    /**
     * This field is static, so every instance shares it. Each run of the constructor overwrites it
     * with a proxy built on a fresh client and cookie store, so cookies gathered earlier are no
     * longer sent.
     */
    private static VertexAPI vertexApi;


    public ProjectRepositoryWithoutLogin() {


        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        /*****OkHttpbuilder*********************************/
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();




        // Rebuilds each outgoing request with its own method and body and forwards it, so the
        // request reaching the network is unchanged. It runs before the logging interceptor added
        // below.
        okHttpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        // The default CookieManager keeps cookies in memory only. Through JavaNetCookieJar,
        // cookies set by a response are sent on later requests of this client.
        CookieManager cookieManager = new CookieManager();

        OkHttpClient client = okHttpClient.connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();

        // Relative paths in the VertexAPI annotations resolve against this base URL, and Gson maps
        // each JSON reply onto the declared Pojo type.
        vertexApi = builder.baseUrl(VertexAPI.MainURLWITHOUTLOGIN).addConverterFactory(GsonConverterFactory.create()).client(client).build().create(VertexAPI.class);


    }

    /**
     * Because the method is synchronized, the null check and the creation happen as one step, so
     * two threads calling at once still get a single instance.
     */
    public static synchronized ProjectRepositoryWithoutLogin getInstance() {
        if (projectRepositoryWithoutLogin == null) {
            projectRepositoryWithoutLogin = new ProjectRepositoryWithoutLogin();
        }
        return projectRepositoryWithoutLogin;
    }

    /**
     * enqueue returns immediately, and the callback runs later on the Android main thread, which
     * is Retrofit's default there; that thread is where the Toasts appear. A non-2xx status shows
     * "Server error", while a network or JSON conversion failure shows "Failed".
     */
    public void getLiveMarketListAll(final LiveMarketViewModel viewModel, final Context context) {
        try {
            final Call<LivemarketPojo> call = vertexApi.getLiveMarketdataWithoutLogin();

            call.enqueue(new Callback<LivemarketPojo>() {
                @Override
                public void onResponse(Call<LivemarketPojo> call, retrofit2.Response<LivemarketPojo> response) {
                    if (response.isSuccessful()) {
                        viewModel.setLiveMarketJsonString(response.body());
                    } else {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LivemarketPojo> call, Throwable t) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (NetworkErrorException e) {
            // This catch is required because the interface method declares NetworkErrorException.
            // The error is only printed, and the view model is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Gives no user feedback: a non-2xx reply and a failed call are both dropped, so the view
     * model keeps its previous tick data.
     */
    public void getLiveTicks(final LiveMarketViewModel viewModel) {
        try {
            final Call<LivemarketPojo> call = vertexApi.getNewTickWithoutLogin();

            call.enqueue(new Callback<LivemarketPojo>() {
                @Override
                public void onResponse(Call<LivemarketPojo> call, retrofit2.Response<LivemarketPojo> response) {
                    if (response.isSuccessful()) {
                        viewModel.setLiveNewTicks(response.body());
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


}
