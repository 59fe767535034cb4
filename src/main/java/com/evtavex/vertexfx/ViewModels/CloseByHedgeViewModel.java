/*
 * Carries a close-by-hedge order from whoever submits it to observers through a SingleLiveEvent
 * field. The field is package-visible as well as exposed by the getter.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.CloseByHedgePojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class CloseByHedgeViewModel extends AndroidViewModel {

    SingleLiveEvent<CloseByHedgePojo> closeOrder = new SingleLiveEvent<>();

    public SingleLiveEvent<CloseByHedgePojo> getCloseOrder() {
        return closeOrder;
    }

    public void setCloseOrder(CloseByHedgePojo closeOrder) {
        // The parameter shadows the field of the same name, so the field is reached through this.
        this.closeOrder.setValue(closeOrder);
    }

    public CloseByHedgeViewModel(@NonNull Application application) {
        super(application);
    }
}
