/*
 * Passes a close-order request to observers through a SingleLiveEvent that one side fills with
 * setCloseOrder and the other watches via getCloseOrder.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.CloseOrderPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class CloseOrderViewModel extends AndroidViewModel {
    SingleLiveEvent<CloseOrderPojo> closeOrder = new SingleLiveEvent<>();

    public SingleLiveEvent<CloseOrderPojo> getCloseOrder() {
        return closeOrder;
    }

    public void setCloseOrder(CloseOrderPojo closeOrder) {
        // The parameter shares the field's name, so the field must be reached through this.
        this.closeOrder.setValue(closeOrder);
    }

    public CloseOrderViewModel(@NonNull Application application) {
        super(application);
    }

}
