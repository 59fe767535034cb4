package com.evtavex.vertexfx.Utils;

import com.evtavex.vertexfx.API.VertexAPI;
import com.evtavex.vertexfx.Model.ClientPojo;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.Model.NewTickPojo;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

/**
 * State shared by every screen: the server, the logged-in client and account, and the price
 * helpers.
 */
public class Constants {

    /**
     * Base URL of the logged-in web service; it must end with "/". The chosen server replaces it.
     */
    public static String MainURL = VertexAPI.MainURLWITHOUTLOGIN;
    public static String accountID;
    public static String userName;
    /**
     * Holds ClientPojo.D.Account rows and AccountPojo.D rows alike, the second being a subclass of
     * the first.
     */
    public static List<ClientPojo.D.Account> AccountList;
    public static List<ClientPojo.D> childClientList, childClientListInner, childClientListInner1;
    public static int commCalcType;
    /**
     * isLogin picks the logged-in repository; login is set by a login in this run of the app.
     */
    public static boolean isLogin, login;
    public static boolean isFromSplash;

    /**
     * Rounds a decimal text half up to the given number of digits. Text that is not a number, such
     * as "null", is returned as it is.
     */
    public static String roundOfValue(String value, int decimals) {
        // For example "1.235" at 2 decimals gives "1.24"; toPlainString never uses exponent form.
        return round(value, decimals, RoundingMode.HALF_UP);
    }

    /**
     * Like roundOfValue, but rounds away from zero. A double's noise past its 15th digit, as in
     * 0.1 + 0.2 = 0.30000000000000004, is dropped first.
     */
    public static String roundOfVaueInc(String value, int decimals) {
        return round(value, decimals, RoundingMode.UP);
    }

    private static String round(String value, int decimals, RoundingMode mode) {
        try {
            // MathContext(15) first rounds half up to 15 significant digits: 0.30000000000000004
            // becomes 0.300000000000000, so UP at 2 decimals gives 0.30, not 0.31.
            return new BigDecimal(value.trim()).round(new MathContext(15)).setScale(decimals, mode).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /**
     * Copies the tick prices into the market list that the P/L code reads. Only the prices with
     * spread are written: the screens compare Ask and Bid with the tick to colour it first.
     */
    public static void updateDisplayList(List<NewTickPojo.Symbol> ticks) {
        List<LiveMarketModel.D> symbols = MarketFragment.LiveMarketListSymbols;
        for (NewTickPojo.Symbol tick : ticks) {
            for (LiveMarketModel.D symbol : symbols) {
                // Ids compare as text; a tick for an id not in the list changes nothing.
                if (String.valueOf(tick.getI()).equals(symbol.getiD())) {
                    symbol.setAskWithSpread(String.valueOf(tick.getA()));
                    symbol.setBidWithSpread(String.valueOf(tick.getB()));
                }
            }
        }
    }
}
