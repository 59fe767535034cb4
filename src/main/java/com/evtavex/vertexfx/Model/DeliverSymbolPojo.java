package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of DeliverSymbol; position is set by the client.
 */
public class DeliverSymbolPojo {

    @SerializedName("d")
    @Expose
    private String d;

    private int position;

    public String getD() {
        return d;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
