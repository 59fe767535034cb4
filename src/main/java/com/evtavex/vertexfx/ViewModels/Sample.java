package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.evtavex.vertexfx.Model.Obj;

/**
 * Exposes Observabledata for observers; nothing here sets a value, so observers see nothing until
 * another class sets one.
 */
public class Sample extends AndroidViewModel {

    Obj object;

    MutableLiveData<Obj> Observabledata = new MutableLiveData<>();

    public Sample(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Obj> getObservabledata() {
        return Observabledata;
    }
}
