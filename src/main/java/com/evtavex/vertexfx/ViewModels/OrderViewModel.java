/*
 * Holds one SingleLiveEvent of OrderPojo. selectOrder sets the value through setValue, and
 * getOrder returns that same holder for observers to subscribe to.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.OrderPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class OrderViewModel extends AndroidViewModel {

    SingleLiveEvent<OrderPojo> Order = new SingleLiveEvent<>();

    public OrderViewModel(@NonNull Application application) {
        super(application);
    }

    public SingleLiveEvent<OrderPojo> getOrder() {
        return Order;
    }

    public void selectOrder(OrderPojo orderPojo){
        Order.setValue(orderPojo);
    }
}
