/*
 * Holds one SingleLiveEvent of UpdateOderPojo. setUpdateOder pushes a value with setValue, and
 * getUpdateOder returns the same holder for observers to subscribe to.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.UpdateOderPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class UpdateOderViewModel extends AndroidViewModel {

    SingleLiveEvent<UpdateOderPojo> updateOrder = new SingleLiveEvent<>();

    public SingleLiveEvent<UpdateOderPojo> getUpdateOder() {
        return updateOrder;
    }

    public void setUpdateOder(UpdateOderPojo UpdateOder){
        updateOrder.setValue(UpdateOder);
    }
    public UpdateOderViewModel(@NonNull Application application) {
        super(application);
    }
}
