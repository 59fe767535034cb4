/*
 * Carries a group id string in a SingleLiveEvent: select pushes a value with setValue, and
 * getGroupId returns the current holder.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class ViewPagerPageChangerViewModel extends AndroidViewModel {
    SingleLiveEvent<String> GroupId = new SingleLiveEvent<>();

    public ViewPagerPageChangerViewModel(@NonNull Application application) {
        super(application);
    }

    public SingleLiveEvent<String> getGroupId() {
        return GroupId;
    }

    /**
     * Replaces the holder itself rather than its value, so observers attached to the old one stay
     * there and miss later select calls.
     */
    public void setGroupId(SingleLiveEvent<String> groupId) {
        GroupId = groupId;
    }

    public void select(String s){
        GroupId.setValue(s);
    }
}
