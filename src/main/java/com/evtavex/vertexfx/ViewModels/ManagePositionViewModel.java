/*
 * Holds one SingleLiveEvent of ManagePositionPojo. selectManagePosition pushes a value into it
 * with setValue, and getManagePosition returns that same holder for observers. As an
 * AndroidViewModel it keeps the Application and lives as long as its owning scope.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class ManagePositionViewModel extends AndroidViewModel {

    SingleLiveEvent<ManagePositionPojo> ManagePosition = new SingleLiveEvent<>();

    public SingleLiveEvent<ManagePositionPojo> getManagePosition() {
        return ManagePosition;
    }
    public void selectManagePosition(ManagePositionPojo managePositionPojo){
        ManagePosition.setValue(managePositionPojo);
    }

    public ManagePositionViewModel(@NonNull Application application) {
        super(application);
    }
}
