package com.evtavex.vertexfx.Model;

/**
 * An open position shown on screen, with its row index in the list.
 */
public class OpenPositionVisibleItems {

    private OpenPositionPojo.D items;
    /**
     * Index of items in the open position list when this was set.
     */
    private int position;

    public OpenPositionPojo.D getItems() {
        return items;
    }

    public void setItems(OpenPositionPojo.D items) {
        this.items = items;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
