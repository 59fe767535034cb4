/*
 * Describes, for Gson, a history response and the shape of one history record. The outer class
 * binds only the key "d" and keeps its value as a string. The inner class D binds each record key,
 * such as Ticket, DateTime or ProfitLoss, to a field through @SerializedName. No field of the
 * outer class is typed D, so the wrapper holds text and never D objects. Getters and setters only
 * read and write their fields, with no checks or conversion.
 */
package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryPojo {

    /**
     * Typed String, so Gson accepts this key only when its value is a JSON string or primitive. An
     * object or array under "d" makes parsing fail rather than filling D records.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }


    /**
     * A non-static inner class, so creating one with new needs an enclosing HistoryPojo instance,
     * as in outer.new D(). Every field is a boxed or reference type and stays null when its key is
     * missing from the JSON.
     */
    public class D {

        @SerializedName("Ticket")
        @Expose
        private Integer ticket;
        @SerializedName("Type")
        @Expose
        private String type;
        @SerializedName("DateTime")
        @Expose
        private String dateTime;
        @SerializedName("SymbolID")
        @Expose
        private Integer symbolID;
        /**
         * Ticket and SymbolID are Integer, and Amount, OpenSL and CloseTP are Double. Other money
         * values here, such as Commission, ProfitLoss or OpenPrice, are kept as text and must be
         * parsed before any arithmetic.
         */
        @SerializedName("Amount")
        @Expose
        private Double amount;
        @SerializedName("BuySell")
        @Expose
        private String buySell;
        @SerializedName("OpenTime")
        @Expose
        private String openTime;
        @SerializedName("OpenSL")
        @Expose
        private Double openSL;
        @SerializedName("CloseTP")
        @Expose
        private Double closeTP;
        @SerializedName("DpWdAj")
        @Expose
        private String dpWdAj;
        @SerializedName("Commission")
        @Expose
        private String commission;
        @SerializedName("Interest")
        @Expose
        private String interest;
        @SerializedName("ProfitLoss")
        @Expose
        private String profitLoss;
        @SerializedName("SymbolName")
        @Expose
        private String symbolName;
        @SerializedName("RefPrice")
        @Expose
        private String refPrice;
        @SerializedName("Note")
        @Expose
        private String note;
        @SerializedName("OpenPrice")
        @Expose
        private String openPrice;
        @SerializedName("OpenTicket")
        @Expose
        private String openTicket;
        private String pipLocation = null;

        public String getPipLocation() {
            return pipLocation;
        }

        public void setPipLocation(String pipLocation) {
            this.pipLocation = pipLocation;
        }

        public Integer getTicket() {
            return ticket;
        }

        public void setTicket(Integer ticket) {
            this.ticket = ticket;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public Integer getSymbolID() {
            return symbolID;
        }

        public void setSymbolID(Integer symbolID) {
            this.symbolID = symbolID;
        }

        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public String getBuySell() {
            return buySell;
        }

        public void setBuySell(String buySell) {
            this.buySell = buySell;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        /**
         * Unboxing a null OpenSL or CloseTP, for example assigning getOpenSL() to a double, throws
         * NullPointerException, so callers test for null first.
         */
        public Double getOpenSL() {
            return openSL;
        }

        public void setOpenSL(Double openSL) {
            this.openSL = openSL;
        }

        public Double getCloseTP() {
            return closeTP;
        }

        public void setCloseTP(Double closeTP) {
            this.closeTP = closeTP;
        }

        public String getDpWdAj() {
            return dpWdAj;
        }

        public void setDpWdAj(String dpWdAj) {
            this.dpWdAj = dpWdAj;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getProfitLoss() {
            return profitLoss;
        }

        public void setProfitLoss(String profitLoss) {
            this.profitLoss = profitLoss;
        }

        public String getSymbolName() {
            return symbolName;
        }

        public void setSymbolName(String symbolName) {
            this.symbolName = symbolName;
        }

        public String getRefPrice() {
            return refPrice;
        }

        public void setRefPrice(String refPrice) {
            this.refPrice = refPrice;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(String openPrice) {
            this.openPrice = openPrice;
        }

        public String getOpenTicket() {
            return openTicket;
        }

        public void setOpenTicket(String openTicket) {
            this.openTicket = openTicket;
        }

    }

}
