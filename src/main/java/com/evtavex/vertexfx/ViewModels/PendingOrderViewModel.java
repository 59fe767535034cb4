/*
 * Keeps an OpenPositionPojo in a MutableLiveData. setPendingPositionResponse stores it with
 * setValue, so it must run on the main thread, and the getter returns the mutable holder itself,
 * which callers can observe or set directly.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.OpenPositionPojo;

public class PendingOrderViewModel extends AndroidViewModel {

    private MutableLiveData<OpenPositionPojo> PendingPositionResponse = new MutableLiveData<>();

    public PendingOrderViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<OpenPositionPojo> getPendingPositionResponse() {
        return PendingPositionResponse;
    }

    public void setPendingPositionResponse(OpenPositionPojo PendingPosition){
        PendingPositionResponse.setValue(PendingPosition);
    }

}
