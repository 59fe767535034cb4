package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tick reply parsed from the "d" string of a LivemarketPojo: the time of the tick and the new
 * prices of each symbol that moved.
 */
public class NewTickPojo {

    @SerializedName("TickTime")
    @Expose
    private String tickTime;
    /**
     * Null when the reply has no Symbols member; callers must check before iterating.
     */
    @SerializedName("Symbols")
    @Expose
    private List<Symbol> symbols = null;

    public String getTickTime() {
        return tickTime;
    }

    public List<Symbol> getSymbols() {
        return symbols;
    }

    /**
     * One symbol's tick: I is the symbol id, A the ask, B the bid, H the high and L the low.
     */
    public class Symbol {
        /**
         * Matched as String.valueOf(i) against a market row's id text, so 7 matches "7" only.
         */
        @SerializedName("I")
        @Expose
        private int i;
        /**
         * Prices missing from a tick stay 0.0.
         */
        @SerializedName("A")
        @Expose
        private double a;
        @SerializedName("B")
        @Expose
        private double b;
        @SerializedName("H")
        @Expose
        private double h;
        @SerializedName("L")
        @Expose
        private double l;

        public int getI() {
            return i;
        }

        public double getA() {
            return a;
        }

        public double getB() {
            return b;
        }

        public double getH() {
            return h;
        }

        public double getL() {
            return l;
        }
    }
}
