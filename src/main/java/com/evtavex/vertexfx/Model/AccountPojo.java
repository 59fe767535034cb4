package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetAccounts; "d" is a JSON array of accounts.
 */
public class AccountPojo {

    /**
     * Kept as text; callers parse it again into AccountPojo.D rows, which read AccountID like
     * ClientPojo's.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    /**
     * The same account as ClientPojo.D.Account, so both kinds can be kept in Constants.AccountList.
     */
    public static class D extends ClientPojo.D.Account {
    }
}
