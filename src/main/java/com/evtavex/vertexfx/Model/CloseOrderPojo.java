package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a close or cancel call; position and id are set by the client to tell which row the
 * reply belongs to.
 */
public class CloseOrderPojo {

    @SerializedName("d")
    @Expose
    private String d;

    private int position;
    private String id;

    public String getD() {
        return d;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setId(String id) {
        this.id = id;
    }
}
