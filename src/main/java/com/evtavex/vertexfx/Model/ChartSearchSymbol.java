package com.evtavex.vertexfx.Model;

/**
 * One symbol search result as the chart page reads it; sent to the page as JSON.
 */
public class ChartSearchSymbol {

    /**
     * These field names, full_name included, are the JSON keys the chart page reads.
     */
    private String symbol;
    private String full_name;
    private String type;

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
