/*
 * Gives Gson the shape of a live quote response. The key "d" is read as a JSON array, and each
 * element becomes one D row holding a symbol's prices, flags and trading limits. Most values,
 * prices included, are kept as the server's text, while flags are boxed Booleans. Besides the
 * mapped keys, each row carries display state (ask and bid colours and a selection flag) that only
 * its setters change. Both classes implement Serializable, so a whole list of rows can be written
 * with Java serialization.
 */
package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveMarketModel implements Serializable
{

    /**
     * Unlike the String "d" of HistoryPojo and OpenPositionPojo, this one is a list of D objects.
     * It is null until setD or a parse fills it, and stays null if the JSON has no "d" key, while
     * an empty JSON array gives an empty list, so callers check both.
     */
    @SerializedName("d")
    @Expose
    private List<D> d = null;

    /**
     * Returns the list field itself, so a change made through it, such as recolouring a row, is
     * seen by every holder of this model.
     */
    public List<D> getD() {
        return d;
    }

    public void setD(List<D> d) {
        this.d = d;
    }

    /**
     * One symbol's quote and trading settings. Static, so that Gson builds each row through its
     * constructor and the colours below start as "black".
     */
    public static class D implements Serializable
    {
        /**
         * Because D is static and Serializable, writing a single row with Java serialization
         * stores only these fields, with no reference to an enclosing LiveMarketModel.
         */
        @SerializedName("ParentID")
        @Expose
        private String parentID;
        @SerializedName("ID")
        @Expose
        private String iD;
        /**
         * Ask, Bid, High, Low and the spread-adjusted prices are Strings, so comparing two quotes
         * needs parsing first. As text, "10.5".compareTo("9.8") is negative although 10.5 is the
         * larger price.
         */
        @SerializedName("Ask")
        @Expose
        private String ask;
        @SerializedName("Bid")
        @Expose
        private String bid;
        @SerializedName("High")
        @Expose
        private String high;
        @SerializedName("Low")
        @Expose
        private String low;
        @SerializedName("LastQuoteTime")
        @Expose
        private String lastQuoteTime;

        /**
         * The flags are boxed Booleans: a key missing from the JSON leaves null, and if
         * (getBuyOnly()) then throws NullPointerException. Boolean.TRUE.equals(getBuyOnly())
         * treats null as false.
         */
        @SerializedName("BuyOnly")
        @Expose
        private Boolean buyOnly;
        @SerializedName("JustClose")
        @Expose
        private Boolean justClose;
        @SerializedName("HasPriv")
        @Expose
        private Boolean hasPriv;
        /**
         * Fields named isDisplay, isUsed and isDelivery have accessors without the prefix
         * (getDisplay, setUsed, getDelivery). JavaBeans introspection therefore sees properties
         * display, used and delivery, while the JSON keys stay IsDisplay, IsUsed and IsDelivery.
         */
        @SerializedName("IsDisplay")
        @Expose
        private Boolean isDisplay;
        @SerializedName("IsUsed")
        @Expose
        private Boolean isUsed;
        @SerializedName("Spread")
        @Expose
        private String spread;
        @SerializedName("PipLocation")
        @Expose
        private String pipLocation;
        @SerializedName("AskWithSpread")
        @Expose
        private String askWithSpread;
        @SerializedName("BidWithSpread")
        @Expose
        private String bidWithSpread;
        @SerializedName("Commission")
        @Expose
        private String commission;
        @SerializedName("LimitOffset")
        @Expose
        private String limitOffset;
        @SerializedName("StopOffset")
        @Expose
        private String stopOffset;
        @SerializedName("AmountUnitID")
        @Expose
        private String amountUnitID;
        @SerializedName("AmountUnitDescription")
        @Expose
        private String amountUnitDescription;
        @SerializedName("SpreadOffset")
        @Expose
        private String spreadOffset;
        @SerializedName("PriceOffset")
        @Expose
        private String priceOffset;
        @SerializedName("SpreadType")
        @Expose
        private String spreadType;
        /**
         * Only StopTradeIfNoPrices is a Boolean; the seconds count after it is text and has to be
         * parsed before it can be used as a number.
         */
        @SerializedName("StopTradeIfNoPrices")
        @Expose
        private Boolean stopTradeIfNoPrices;
        @SerializedName("StopTradeAfterSeconds")
        @Expose
        private String stopTradeAfterSeconds;
        /**
         * The per-deal limits and MainUnitFactor are text. Checking an entered amount of 150
         * against a maximum of "100" needs Double.parseDouble on the limit, which throws
         * NumberFormatException on null or non-numeric text.
         */
        @SerializedName("MaxAmountPerDeal")
        @Expose
        private String maxAmountPerDeal;
        @SerializedName("MinAmountPerDeal")
        @Expose
        private String minAmountPerDeal;
        @SerializedName("MainUnitFactor")
        @Expose
        private String mainUnitFactor;
        @SerializedName("IsDelivery")
        @Expose
        private Boolean isDelivery;
        @SerializedName("BinaryPayout")
        @Expose
        private String binaryPayout;
        @SerializedName("BinaryPeriod")
        @Expose
        private String binaryPeriod;
        @SerializedName("TickPip")
        @Expose
        private String tickPip;
        @SerializedName("ExpDate")
        @Expose
        private String expDate;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Type")
        @Expose
        private String type;
        @SerializedName("PriceCase")
        @Expose
        private String priceCase;
        @SerializedName("RefPriceCase")
        @Expose
        private String refPriceCase;
        @SerializedName("SymbolFactor")
        @Expose
        private String symbolFactor;
        @SerializedName("RefSymbol")
        @Expose
        private String refSymbol;

        /**
         * Display state, not part of the JSON; defaults to "black" so a row shows a colour before
         * any price change has been compared.
         */
        private String askColour="black";
        private String bidColour="black";

        /**
         * Plain boolean, so every new row starts unselected, and no annotated JSON key sets it.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getAskColour() {
            return askColour;
        }

        public void setAskColour(String askColour) {
            this.askColour = askColour;
        }

        public String getBidColour() {
            return bidColour;
        }

        public void setBidColour(String bidColour) {
            this.bidColour = bidColour;
        }

        public String getRefSymbol() {
            return refSymbol;
        }

        public void setRefSymbol(String refSymbol) {
            this.refSymbol = refSymbol;
        }

        public String getSymbolFactor() {
            return symbolFactor;
        }

        public void setSymbolFactor(String symbolFactor) {
            this.symbolFactor = symbolFactor;
        }

        public String getPriceCase() {
            return priceCase;
        }

        public void setPriceCase(String priceCase) {
            this.priceCase = priceCase;
        }

        public String getRefPriceCase() {
            return refPriceCase;
        }

        public void setRefPriceCase(String refPriceCase) {
            this.refPriceCase = refPriceCase;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmountUnitID() {
            return amountUnitID;
        }

        public void setAmountUnitID(String amountUnitID) {
            this.amountUnitID = amountUnitID;
        }

        public String getAmountUnitDescription() {
            return amountUnitDescription;
        }

        public void setAmountUnitDescription(String amountUnitDescription) {
            this.amountUnitDescription = amountUnitDescription;
        }

        public String getSpreadOffset() {
            return spreadOffset;
        }

        public void setSpreadOffset(String spreadOffset) {
            this.spreadOffset = spreadOffset;
        }

        public String getPriceOffset() {
            return priceOffset;
        }

        public void setPriceOffset(String priceOffset) {
            this.priceOffset = priceOffset;
        }

        public String getSpreadType() {
            return spreadType;
        }

        public void setSpreadType(String spreadType) {
            this.spreadType = spreadType;
        }

        public Boolean getStopTradeIfNoPrices() {
            return stopTradeIfNoPrices;
        }

        public void setStopTradeIfNoPrices(Boolean stopTradeIfNoPrices) {
            this.stopTradeIfNoPrices = stopTradeIfNoPrices;
        }

        public String getStopTradeAfterSeconds() {
            return stopTradeAfterSeconds;
        }

        public void setStopTradeAfterSeconds(String stopTradeAfterSeconds) {
            this.stopTradeAfterSeconds = stopTradeAfterSeconds;
        }

        public String getMaxAmountPerDeal() {
            return maxAmountPerDeal;
        }

        public void setMaxAmountPerDeal(String maxAmountPerDeal) {
            this.maxAmountPerDeal = maxAmountPerDeal;
        }

        public String getMinAmountPerDeal() {
            return minAmountPerDeal;
        }

        public void setMinAmountPerDeal(String minAmountPerDeal) {
            this.minAmountPerDeal = minAmountPerDeal;
        }

        public String getAskWithSpread() {
            return askWithSpread;
        }

        public void setAskWithSpread(String askWithSpread) {
            this.askWithSpread = askWithSpread;
        }

        public String getBidWithSpread() {
            return bidWithSpread;
        }

        public void setBidWithSpread(String bidWithSpread) {
            this.bidWithSpread = bidWithSpread;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getLimitOffset() {
            return limitOffset;
        }

        public void setLimitOffset(String limitOffset) {
            this.limitOffset = limitOffset;
        }

        public String getStopOffset() {
            return stopOffset;
        }

        public void setStopOffset(String stopOffset) {
            this.stopOffset = stopOffset;
        }

        public String getPipLocation() {
            return pipLocation;
        }

        public void setPipLocation(String pipLocation) {
            this.pipLocation = pipLocation;
        }

        public String getSpread() {
            return spread;
        }

        public void setSpread(String spread) {
            this.spread = spread;
        }

        public Boolean getUsed() {
            return isUsed;
        }

        public void setUsed(Boolean used) {
            isUsed = used;
        }

        public Boolean getDisplay() {
            return isDisplay;
        }

        public void setDisplay(Boolean display) {
            isDisplay = display;
        }

        public Boolean getHasPriv() {
            return hasPriv;
        }

        public void setHasPriv(Boolean hasPriv) {
            this.hasPriv = hasPriv;
        }

        public Boolean getJustClose() {
            return justClose;
        }

        public void setJustClose(Boolean justClose) {
            this.justClose = justClose;
        }

        public Boolean getBuyOnly() {
            return buyOnly;
        }

        public void setBuyOnly(Boolean buyOnly) {
            this.buyOnly = buyOnly;
        }

        public Boolean getDelivery() {
            return isDelivery;
        }

        public void setDelivery(Boolean delivery) {
            isDelivery = delivery;
        }

        public String getMainUnitFactor() {
            return mainUnitFactor;
        }

        public void setMainUnitFactor(String mainUnitFactor) {
            this.mainUnitFactor = mainUnitFactor;
        }

        public String getBinaryPayout() {
            return binaryPayout;
        }

        public void setBinaryPayout(String binaryPayout) {
            this.binaryPayout = binaryPayout;
        }

        public String getBinaryPeriod() {
            return binaryPeriod;
        }

        public void setBinaryPeriod(String binaryPeriod) {
            this.binaryPeriod = binaryPeriod;
        }

        public String getTickPip() {
            return tickPip;
        }

        public void setTickPip(String tickPip) {
            this.tickPip = tickPip;
        }

        public String getExpDate() {
            return expDate;
        }

        public void setExpDate(String expDate) {
            this.expDate = expDate;
        }

        public String getParentID() {
            return parentID;
        }

        public void setParentID(String parentID) {
            this.parentID = parentID;
        }

        public String getiD() {
            return iD;
        }

        public void setiD(String iD) {
            this.iD = iD;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getAsk() {
            return ask;
        }

        public void setAsk(String ask) {
            this.ask = ask;
        }

        public String getHigh() {
            return high;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public String getLow() {
            return low;
        }

        public void setLow(String low) {
            this.low = low;
        }

        /**
         * The server's text as received; this model does no date or time parsing.
         */
        public String getLastQuoteTime() {
            return lastQuoteTime;
        }

        public void setLastQuoteTime(String lastQuoteTime) {
            this.lastQuoteTime = lastQuoteTime;
        }
    }
}
