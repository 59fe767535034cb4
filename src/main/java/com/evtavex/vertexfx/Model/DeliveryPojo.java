package com.evtavex.vertexfx.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of GetDeliveryItemsGet; "d" is a JSON array of the items a symbol can be delivered as.
 */
public class DeliveryPojo implements Serializable {

    /**
     * D is an inner class, so serializing a D also writes its outer DeliveryPojo, "d" text
     * included.
     */
    @SerializedName("d")
    @Expose
    private String d;

    public String getD() {
        return d;
    }

    /**
     * One delivery item; added is client-side state that marks it as in the cart.
     */
    public class D implements Serializable {
        @SerializedName("ItemNumber")
        @Expose
        private String itemNumber;
        @SerializedName("ItemName")
        @Expose
        private String itemName;
        /**
         * The weight arrives as text and is kept unparsed.
         */
        @SerializedName("ItemWeight")
        @Expose
        private String itemWeight;
        @SerializedName("ItemDesc")
        @Expose
        private String itemDesc;
        @SerializedName("ImageLink")
        @Expose
        private String imageLink;

        /**
         * Not sent by the server, so false after parsing; not transient, so it survives Java
         * serialization.
         */
        private boolean added;

        public String getItemNumber() {
            return itemNumber;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemWeight() {
            return itemWeight;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public String getImageLink() {
            return imageLink;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }
    }
}
