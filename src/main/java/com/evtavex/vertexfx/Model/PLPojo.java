package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profit or loss of one position: "d" holds the value as text, position is its index in the open
 * list and id its ticket.
 */
public class PLPojo {

    @SerializedName("d")
    @Expose
    private String d;

    /**
     * position and id are not in the reply; the caller sets them, and position is 0 until then.
     */
    private int position;
    private String id;

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
