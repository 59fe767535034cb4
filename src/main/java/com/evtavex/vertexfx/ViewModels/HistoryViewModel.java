/*
 * Keeps the latest history response in a MutableLiveData that screens observe; new data enters
 * only through setHistoryResponse and replaces the previous value.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.HistoryPojo;

public class HistoryViewModel extends AndroidViewModel {

    private MutableLiveData<HistoryPojo> HistoryResponse = new MutableLiveData<>();

    public MutableLiveData<HistoryPojo> getHistoryResponse() {
        return HistoryResponse;
    }

    public void setHistoryResponse(HistoryPojo historyPojo) {
        // Main-thread only, as with any LiveData setValue; active observers are notified before
        // this returns.
        HistoryResponse.setValue(historyPojo);
    }

    public HistoryViewModel(@NonNull Application application) {
        super(application);
    }
}
