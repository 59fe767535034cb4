/*
 * Describes the trading web service for Retrofit. Every method is an HTTP GET whose arguments
 * become URL query parameters, and its JSON reply is parsed into the named Pojo type. Retrofit
 * turns the interface into a proxy whose methods return unexecuted Call objects, and the caller
 * chooses execute or enqueue. Every method declares NetworkErrorException, so each call site must
 * catch or rethrow it. Four methods take a full URL instead of a fixed path, which leaves the
 * caller to build the path and query string.
 */
package com.evtavex.vertexfx.API;

import android.accounts.NetworkErrorException;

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
import com.evtavex.vertexfx.ViewModels.LoginPojo;
import com.evtavex.vertexfx.ViewModels.ManagePositionPojo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VertexAPI {

    /**
     * The value is read once, when the interface is initialised, and the system property
     * vertexfx.url overrides the built-in default. Retrofit rejects a base URL that does not end
     * in a slash, so an override must keep the trailing slash.
     */
    public static final String MainURLWITHOUTLOGIN = System.getProperty("vertexfx.url", "http://203.0.113.10/webtrader/");

    /**
     * Username and password are appended as query parameters and URL-encoded by Retrofit. The
     * Content-Type header is sent as written, although these GET requests carry no body.
     */
    @Headers("content-type:application/json")
    @GET("webservice.svc/Login")
    Call<LoginPojo> logIn(@Query("username") String username, @Query("password") String password) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetClient")
    Call<ClientPojo> getClient() throws NetworkErrorException;


    @Headers("content-type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetAccounts")
    Call<AccountPojo> getAccount() throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetMWSymbols")
    Call<LivemarketPojo> getLiveMarketdata() throws NetworkErrorException;

    /**
     * The no-login repository uses this together with getLiveMarketdataWithoutLogin. Both parse
     * into LivemarketPojo, so a tick reply and a symbol list share one Gson mapping.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetMWNewTick")
    Call<LivemarketPojo> getNewTickWithoutLogin() throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetMWAllSymbols")
    Call<LivemarketPojo> getLiveMarketdataWithoutLogin() throws NetworkErrorException;

    /**
     * Both flags are plain Strings sent exactly as given. A null argument is left out of the
     * query, because Retrofit skips null query values.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetAllSymbols")
    Call<LivemarketPojo> getLiveMarketdataAll(@Query("AccountID") String AccountID, @Query("WithGroups") String WithGroups) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetNewTick")
    Call<LivemarketPojo> getNewTick() throws NetworkErrorException;


    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetOpenPositions")
    Call<OpenPositionPojo> GetOpenPositions(@Query("AccountId") String AccountId) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/Logout")
    Call<LogoutPojo> Logout() throws NetworkErrorException;

    /**
     * With encoded = false, Retrofit percent-encodes the date strings, so spaces or slashes in
     * them are escaped. isPaging is sent as true or false and lastXdays as decimal text, for
     * example isPaging=true&lastXdays=7.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetHistory")
    Call<HistoryPojo> GetHistory(@Query("AccountId") String AccountId,
                                 @Query(value = "FromDate", encoded = false) String FromDate,
                                 @Query(value = "ToDate", encoded = false) String ToDate, @Query("isPaging") boolean isPaging, @Query("lastXdays") int lastXdays) throws NetworkErrorException;

    /**
     * The reply uses the same type as GetOpenPositions, so both lists are parsed with one mapping.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetPendingOrders")
    Call<OpenPositionPojo> GetPendingOrders(@Query("AccountId") String AccountId) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetDeliveryItemsGet")
    Call<DeliveryPojo> GetDeliveryItems(@Query("SymID") String SymID) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetDepartments")
    Call<DepartmentPojo> GetDepartments() throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/ChangePassword")
    Call<LogoutPojo> ChangePassword(@Query("OldPW") String OldPW, @Query("NewPW") String NewPW, @Query("ConfirmNewPW") String ConfirmNewPW) throws NetworkErrorException;


    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetReflection")
    Call<ReflectionFlagPojo> GetReflection(@Query("AccID") String AccID) throws NetworkErrorException;

    /**
     * Each of the seven Strings becomes its own query key, and a null one is dropped rather than
     * sent empty.
     */
    @Headers("content-type:application/json")
    @GET("webservice.svc/CreateDemoAccount")
    Call<DemoAccountPojo> CreateDemoAccount(@Query("fname") String fname, @Query("tel") String tel
            , @Query("email") String email, @Query("address") String address, @Query("deposit") String deposit,
                                            @Query("country") String country, @Query("IPAddress") String IPAddress) throws NetworkErrorException;

    /**
     * TotalAmount is a boxed Double turned into text with toString, so 1500.0 is sent as
     * TotalAmount=1500.0, and null leaves the key out.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/DeliverSymbol")
    Call<DeliverSymbolPojo> DeliverSymbol(@Query("AccountId") String AccountId, @Query("Symbol") String Symbol
            , @Query("BuySell") String BuySell, @Query("Items") String Items, @Query("TotalAmount") Double TotalAmount,
                                          @Query("TicketID") String TicketID, @Query("DeptID") String DeptID) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetOrderPL")
    Call<PLPojo> GetOrderPL(@Query("AccountID") String AccountID,
                            @Query("PosID") String PosID) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetAccountSumm")
    Call<AccountSummaryPojo> GetAccountSummary(@Query("AccId") String AccId) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/GetChartScrollData")
    Call<ChartScrollDataPojo> GetChartScrollData(@Query("Symbol") String Symbol,
                                                 @Query("PeriodID") String PeriodID,
                                                 @Query("BeforeDate") String BeforeDate,
                                                 @Query("RowsNumber") String RowsNumber) throws NetworkErrorException;

    /**
     * Symbol and BuySell go out as integer text, while Lots uses Double.toString. For example, the
     * arguments 2, 1 and 0.1 give Symbol=2&BuySell=1&Lots=0.1.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/NewOrder")
    Call<OrderPojo> NewOrder(@Query("AccountId") String AccountId, @Query("Symbol") int Symbol,
                             @Query("BuySell") int BuySell, @Query("Lots") Double Lots) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET
    Call<UpdateOderPojo> UpdateSLTP(@Url String url) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET
    Call<ManagePositionPojo> NewManageSLTP(@Url String url) throws NetworkErrorException;


    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET
    Call<OrderPojo> NewLimitOrder(@Url String url) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET
    Call<UpdateOderPojo> UpdateLimitOrder(@Url String url) throws NetworkErrorException;

    /**
     * CancelSLTP and CancelLimitOrder take the same two parameters and both reply with
     * CloseOrderPojo; they differ only in the endpoint path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/CancelSLTP")
    Call<CloseOrderPojo> CancelSLTP(@Query("AccountId") String AccountId, @Query("OrderId") String OrderId) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/CancelLimitOrder")
    Call<CloseOrderPojo> CancelLimitOrder(@Query("AccountId") String AccountId, @Query("OrderId") String OrderId) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/CloseOrder")
    Call<CloseOrderPojo> CloseOrder(@Query("AccountId") String AccountId, @Query("Lots") String Lots, @Query("TicketId") String TicketId) throws NetworkErrorException;

    /**
     * The ticket ids and the lot count are all Strings, so the caller does any formatting of Lots.
     * Query keys appear in the URL in parameter order.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("webservice.svc/CloseByHedge")
    Call<CloseByHedgePojo> CloseByHedge(@Query("Ticket1") String Ticket1, @Query("Ticket2") String Ticket2, @Query("AccountId") String AccountId, @Query("Lots") String Lots) throws NetworkErrorException;


}
