package com.evtavex.vertexfx.Model;

/**
 * A quote row shown on screen, with its row index in the list.
 */
public class TicksVisibleItems {

    private LiveMarketModel.D item;
    /**
     * Index of item in the quote list when this was set.
     */
    private int position;

    public void setItem(LiveMarketModel.D item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
