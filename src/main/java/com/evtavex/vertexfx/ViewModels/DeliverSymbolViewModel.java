/*
 * Relays a chosen deliver symbol from where it is picked to observers, using one SingleLiveEvent
 * that selectDeliverSymbol writes and getDeliverSymbol exposes.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.DeliverSymbolPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class DeliverSymbolViewModel extends AndroidViewModel {
    SingleLiveEvent<DeliverSymbolPojo> DeliverSymbol = new SingleLiveEvent<>();

    public SingleLiveEvent<DeliverSymbolPojo> getDeliverSymbol() {
        return DeliverSymbol;
    }

    public void selectDeliverSymbol(DeliverSymbolPojo mSelectedItem) {
        // Called with the picked item; it replaces any previously held symbol.
        DeliverSymbol.setValue(mSelectedItem);
    }

    public DeliverSymbolViewModel(@NonNull Application application) {
        super(application);
    }

}
