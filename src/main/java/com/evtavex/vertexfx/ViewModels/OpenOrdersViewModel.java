/*
 * Keeps an OpenPositionPojo in a MutableLiveData. setOpenPositionResponse stores it with setValue,
 * which LiveData allows only on the main thread, and getOpenPositionResponsee returns the mutable
 * holder itself, so callers can observe it or set it directly.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.OpenPositionPojo;

public class OpenOrdersViewModel extends AndroidViewModel {

    private MutableLiveData<OpenPositionPojo> OpenPositionResponse = new MutableLiveData<>();

    public OpenOrdersViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<OpenPositionPojo> getOpenPositionResponsee() {
        return OpenPositionResponse;
    }

    public void setOpenPositionResponse(OpenPositionPojo OpenPosition){
        OpenPositionResponse.setValue(OpenPosition);
    }
}
