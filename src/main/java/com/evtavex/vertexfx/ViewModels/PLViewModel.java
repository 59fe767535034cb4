package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.PLPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

/**
 * Carries profit/loss updates as one-shot events.
 */
public class PLViewModel extends AndroidViewModel {

    private SingleLiveEvent<PLPojo> PL = new SingleLiveEvent<>();

    public PLViewModel(@NonNull Application application) {
        super(application);
    }

    public SingleLiveEvent<PLPojo> getPL() {
        return PL;
    }

    /**
     * Main thread only.
     */
    public  void setPL(PLPojo pLPojo){
        PL.setValue(pLPojo);    }
    /**
     * Usable from any thread; if several posts arrive before the main thread runs, only the last
     * is delivered.
     */
    public  void postPL(PLPojo pLPojo){
        PL.postValue(pLPojo);
    }

}
