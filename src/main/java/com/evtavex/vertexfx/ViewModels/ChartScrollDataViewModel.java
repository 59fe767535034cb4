/*
 * Shares chart scroll data through one MutableLiveData: a producer calls the setter, and anyone
 * observing the holder returned by the getter receives each new value.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.ChartScrollDataPojo;

public class ChartScrollDataViewModel extends AndroidViewModel {

    private MutableLiveData<ChartScrollDataPojo> ChartScrollData = new MutableLiveData<>();

    public MutableLiveData<ChartScrollDataPojo> getChartScrollDataResponse() {
        return ChartScrollData;
    }

    public void setChartScrollDataResponse(ChartScrollDataPojo chartScrollData) {
        // setValue delivers synchronously and must be called on the main thread.
        ChartScrollData.setValue(chartScrollData);
    }

    public ChartScrollDataViewModel(@NonNull Application application) {
        super(application);
    }
}
