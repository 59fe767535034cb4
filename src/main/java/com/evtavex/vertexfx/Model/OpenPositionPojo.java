/*
 * Gives Gson the shape of an open-positions response and of one position. The outer class keeps
 * the key "d" as a string. The inner class D maps position keys such as Symbol, OpenPrice,
 * ProfitLoss, SL and TP. D also holds unannotated fields for hedge and delivery state, selection
 * and a numeric value, which only its setters change. Prices and amounts are mostly text, while
 * the stop and target levels are boxed Doubles.
 */
package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, and an instance of the non-static D holds a hidden reference to its enclosing
 * OpenPositionPojo. Serializing a D therefore also serializes that outer object, which requires
 * this class to stay Serializable too.
 */
public class OpenPositionPojo implements Serializable
{
    /**
     * Typed String, as in HistoryPojo, so an array or object under "d" makes Gson fail instead of
     * producing D rows.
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
     * Non-static inner class, so a new instance is made with outer.new D() and always keeps a
     * reference to that outer object.
     */
    public class D implements Serializable
    {
        private boolean isDelivery;

        @SerializedName("ManagedTKTID")
        @Expose
        private String managedTKTID;
        @SerializedName("ID")
        @Expose
        private String iD;
        @SerializedName("Amount")
        @Expose
        private String amount;
        @SerializedName("Symbol")
        @Expose
        private String symbol;
        @SerializedName("Time")
        @Expose
        private String time;
        @SerializedName("OpenPrice")
        @Expose
        private String openPrice;
        @SerializedName("CurrentPrice")
        @Expose
        private String currentPrice;
        @SerializedName("ClosePrice")
        @Expose
        private String closePrice;
        @SerializedName("ProfitLoss")
        @Expose
        private String profitLoss;
        @SerializedName("PositionValue")
        @Expose
        private String positionValue;
        @SerializedName("Commission")
        @Expose
        private String commission;
        @SerializedName("Interest")
        @Expose
        private String interest;
        /**
         * IsFreezed is a String, not a Boolean, so callers compare its text with equals rather
         * than test it as a flag.
         */
        @SerializedName("IsFreezed")
        @Expose
        private String isFreezed;
        @SerializedName("OpenValue")
        @Expose
        private String openValue;
        @SerializedName("SymbolName")
        @Expose
        private String symbolName;
        /**
         * SL and TP are boxed Doubles while Amount and the prices are Strings. A position without
         * an SL key leaves null, and unboxing getSL() into a double then throws
         * NullPointerException.
         */
        @SerializedName("SL")
        @Expose
        private Double sL;
        @SerializedName("TP")
        @Expose
        private Double tP;
        @SerializedName("BuySell")
        @Expose
        private String buySell;
        @SerializedName("TransType")
        @Expose
        private String transType;

        @SerializedName("RefPrice")
        @Expose
        private String refPrice;
        @SerializedName("Note")
        @Expose
        private String note;
        @SerializedName("delItems")
        @Expose
        private String delItems;
        @SerializedName("DateAudit")
        @Expose
        private String dateAudit;

        private String hedge;
        private boolean isSelect;

        /**
         * Starts at 0.0 when the row is built with new, so getValue() can be unboxed before any
         * setValue, unlike sL and tP.
         */
        private Double value = 0.0;

        private String pipLocation = null;

        /**
         * hedgeCalculated and hedgedisplay are plain booleans, false until set, and with hedge
         * they form display state that only the setters change.
         */
        private boolean hedgeCalculated;

        private boolean hedgedisplay;

        /**
         * The primitive isDelivery gives the JavaBeans property "delivery" through isDelivery()
         * and setDelivery(). LiveMarketModel.D instead exposes a Boolean getDelivery(), which can
         * return null.
         */
        public boolean isDelivery() {
            return isDelivery;
        }

        public void setDelivery(boolean delivery) {
            isDelivery = delivery;
        }

        public boolean isHedgedisplay() {
            return hedgedisplay;
        }

        public void setHedgedisplay(boolean hedgedisplay) {
            this.hedgedisplay = hedgedisplay;
        }

        public boolean isHedgeCalculated() {
            return hedgeCalculated;
        }

        public void setHedgeCalculated(boolean hedgeCalculated) {
            this.hedgeCalculated = hedgeCalculated;
        }

        public String getHedge() {
            return hedge;
        }

        public void setHedge(String hedge) {
            this.hedge = hedge;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public Double getValue() {
            return value;
        }

        public void setValue(Double value) {
            this.value = value;
        }

        public String getPipLocation() {
            return pipLocation;
        }

        public void setPipLocation(String pipLocation) {
            this.pipLocation = pipLocation;
        }

        public String getDateAudit() {
            return dateAudit;
        }

        public void setDateAudit(String dateAudit) {
            this.dateAudit = dateAudit;
        }

        public String getClosePrice() {
            return closePrice;
        }

        public void setClosePrice(String closePrice) {
            this.closePrice = closePrice;
        }

        public String getProfitLoss() {
            return profitLoss;
        }

        public void setProfitLoss(String profitLoss) {
            this.profitLoss = profitLoss;
        }

        public String getPositionValue() {
            return positionValue;
        }

        public void setPositionValue(String positionValue) {
            this.positionValue = positionValue;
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

        public String getIsFreezed() {
            return isFreezed;
        }

        public void setIsFreezed(String isFreezed) {
            this.isFreezed = isFreezed;
        }

        public String getOpenValue() {
            return openValue;
        }

        public void setOpenValue(String openValue) {
            this.openValue = openValue;
        }

        public String getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(String openPrice) {
            this.openPrice = openPrice;
        }

        public String getManagedTKTID() {
            return managedTKTID;
        }

        public void setManagedTKTID(String managedTKTID) {
            this.managedTKTID = managedTKTID;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public Double getSL() {
            return sL;
        }

        public void setSL(Double sL) {
            this.sL = sL;
        }

        public Double getTP() {
            return tP;
        }

        public void setTP(Double tP) {
            this.tP = tP;
        }

        public String getSymbolName() {
            return symbolName;
        }

        public void setSymbolName(String symbolName) {
            this.symbolName = symbolName;
        }

        public String getBuySell() {
            return buySell;
        }

        public void setBuySell(String buySell) {
            this.buySell = buySell;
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

        public String getDelItems() {
            return delItems;
        }

        public void setDelItems(String delItems) {
            this.delItems = delItems;
        }

        /**
         * getID and setID give the bean property "ID", while LiveMarketModel.D uses getiD for the
         * same JSON key, so code moving between the two models must call the matching name.
         */
        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

    }

}
