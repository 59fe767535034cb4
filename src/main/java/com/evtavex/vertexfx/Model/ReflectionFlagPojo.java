/*
 * Gson mapping whose outer object keeps "d" as a string. The inner class D describes two string
 * lists, AccountRef and ClientRef, each null when its key is absent.
 */
package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReflectionFlagPojo
{
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }





    /**
     * Non-static, so a new instance needs an enclosing ReflectionFlagPojo, as in outer.new D().
     */
    public class D{
        @SerializedName("AccountRef")
        @Expose
        private List<String> accountRef = null;
        @SerializedName("ClientRef")
        @Expose
        private List<String> clientRef = null;

        public List<String> getAccountRef() {
            return accountRef;
        }

        public void setAccountRef(List<String> accountRef) {
            this.accountRef = accountRef;
        }

        public List<String> getClientRef() {
            return clientRef;
        }

        public void setClientRef(List<String> clientRef) {
            this.clientRef = clientRef;
        }

    }


}
