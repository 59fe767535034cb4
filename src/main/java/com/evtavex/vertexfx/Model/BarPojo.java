package com.evtavex.vertexfx.Model;

/**
 * One chart bar as the chart page reads it; sent to the page as JSON.
 */
public class BarPojo {

    /**
     * The field names are the JSON keys the chart page reads, so renaming a field changes what the
     * page receives.
     */
    private long time;
    private double open;
    private double high;
    private double low;
    private double close;
    private int volume;

    public void setTime(long time) {
        this.time = time;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
