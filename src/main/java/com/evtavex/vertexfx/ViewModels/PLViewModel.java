/*
 * Holds one SingleLiveEvent of PLPojo with two ways in: setPL calls setValue on the calling
 * thread, while postPL wraps the same call in a task for the main looper. getPL returns the holder
 * for observers.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.PLPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class PLViewModel extends AndroidViewModel {

    private SingleLiveEvent<PLPojo> PL = new SingleLiveEvent<>();

    public PLViewModel(@NonNull Application application) {
        super(application);
    }

    public SingleLiveEvent<PLPojo> getPL() {
        return PL;
    }

    public  void setPL(PLPojo pLPojo){
        PL.setValue(pLPojo);    }
    /**
     * Usable from any thread; each post is delivered on the main thread.
     */
    public  void postPL(PLPojo pLPojo){
        new Handler(Looper.getMainLooper()).post(() -> PL.setValue(pLPojo));
    }

}
