package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model whose "d" member is a JSON-encoded string, parsed again by its callers.
 */
public class LivemarketPojo {

    /**
     * Holds tick JSON text, parsed into NewTickPojo; null when "d" is absent.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

}
