/*
 * Gson reads the reply into the outer class, where d stays plain text. Callers parse that text a
 * second time into a list of D candles, and read each one only through its getters, since nothing
 * here sets a field.
 */
package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetChartScrollData; "d" is a JSON array of candles.
 */
public class ChartScrollDataPojo {

    /**
     * This holds the whole candle array as one JSON string, so Gson builds no D objects while
     * reading the outer reply.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    /**
     * One candle. CandleDate has the form /Date(milliseconds)/; a SymID of zero or below is an
     * error code.
     */
    public class D {
        @SerializedName("SymID")
        @Expose
        private int symID;
        @SerializedName("CandleDate")
        @Expose
        private String candleDate;
        /**
         * When a price member is absent, Gson leaves the field at its default of 0.0, so a zero
         * price can mean a missing value.
         */
        @SerializedName("OpenPrice")
        @Expose
        private double openPrice;
        @SerializedName("HighPrice")
        @Expose
        private double highPrice;
        @SerializedName("LowPrice")
        @Expose
        private double lowPrice;
        @SerializedName("ClosePrice")
        @Expose
        private double closePrice;
        /**
         * A fractional or too-large volume fails to parse into this int and makes the whole parse
         * of the array fail.
         */
        @SerializedName("Volume")
        @Expose
        private int volume;

        public int getSymID() {
            return symID;
        }

        public String getCandleDate() {
            return candleDate;
        }

        public double getOpenPrice() {
            return openPrice;
        }

        public double getHighPrice() {
            return highPrice;
        }

        public double getLowPrice() {
            return lowPrice;
        }

        public double getClosePrice() {
            return closePrice;
        }

        public int getVolume() {
            return volume;
        }
    }
}
