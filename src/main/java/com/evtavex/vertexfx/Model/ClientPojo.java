package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetClient; "d" is a JSON string holding a D.
 */
public class ClientPojo {

    /**
     * JSON text of one D; callers parse it a second time.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    /**
     * A client with its own accounts and its child clients, which have the same shape.
     */
    public static class D {
        @SerializedName("UserName")
        @Expose
        private String userName;
        /**
         * Null, not empty, when the reply has no Accounts member.
         */
        @SerializedName("Accounts")
        @Expose
        private List<Account> accounts = null;
        /**
         * Each child is a D of its own, so children can have children to any depth; null when
         * absent.
         */
        @SerializedName("ChildClients")
        @Expose
        private List<D> childClients = null;

        public String getUserName() {
            return userName;
        }

        public List<Account> getAccounts() {
            return accounts;
        }

        public List<D> getChildClients() {
            return childClients;
        }

        /**
         * One trading account; AccountPojo.D, the row of GetAccounts, is the same account.
         */
        public static class Account {
            @SerializedName("AccountID")
            @Expose
            private String accountID;

            public String getAccountID() {
                return accountID;
            }
        }
    }
}
