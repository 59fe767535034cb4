/*
 * Exposes one MutableLiveData of Obj with no setter of its own, so values are set through the
 * holder that getObservabledata returns.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.Obj;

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
