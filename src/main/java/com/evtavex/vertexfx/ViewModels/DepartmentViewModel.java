/*
 * Holds the latest department response in a MutableLiveData; getDepartmentResponsee hands out the
 * holder for observing, and setDepartmentResponse replaces its value.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.DepartmentPojo;

public class DepartmentViewModel extends AndroidViewModel {

    private MutableLiveData<DepartmentPojo> DepartmentResponse = new MutableLiveData<>();

    /**
     * Returns the mutable holder itself, so callers can also write to it directly instead of going
     * through the setter.
     */
    public MutableLiveData<DepartmentPojo> getDepartmentResponsee() {
        return DepartmentResponse;
    }

    public void setDepartmentResponse(DepartmentPojo departmentPojo) {
        DepartmentResponse.setValue(departmentPojo);
    }

    public DepartmentViewModel(@NonNull Application application) {
        super(application);
    }
}
