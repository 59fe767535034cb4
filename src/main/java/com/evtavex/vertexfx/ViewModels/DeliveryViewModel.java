/*
 * Keeps the latest delivery response in a MutableLiveData so an observing screen is updated
 * whenever setDeliveryResponse is called.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.DeliveryPojo;

public class DeliveryViewModel extends AndroidViewModel {

    /**
     * Holds no value until the first set, so getValue returns null before then.
     */
    private MutableLiveData<DeliveryPojo> DeliveryResponse = new MutableLiveData<>();

    public MutableLiveData<DeliveryPojo> getDeliveryResponse() {
        return DeliveryResponse;
    }

    public void setDeliveryResponse(DeliveryPojo deliveryPojo) {
        DeliveryResponse.setValue(deliveryPojo);
    }

    public DeliveryViewModel(@NonNull Application application) {
        super(application);
    }
}
