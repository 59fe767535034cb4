/*
 * Holds one SingleLiveEvent of ReflectionFlagPojo. setReflectionFlag pushes a value with setValue,
 * and getReflectionFlag returns the same holder; the field is package-private, so classes in this
 * package can reach it directly.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.ReflectionFlagPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class ReflectionFlagViewModel extends AndroidViewModel {

    SingleLiveEvent<ReflectionFlagPojo> reflectionFlag = new SingleLiveEvent<>();
    public ReflectionFlagViewModel(@NonNull Application application) {
        super(application);
    }
    public SingleLiveEvent<ReflectionFlagPojo> getReflectionFlag() {
        return reflectionFlag;
    }
    public void setReflectionFlag(ReflectionFlagPojo flagPojo){
        reflectionFlag.setValue(flagPojo);
    }
}
