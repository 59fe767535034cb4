/*
 * Holds three independent live-market streams, each a MutableLiveData of the same pojo type. A
 * producer fills each one through its setter and screens observe it through its getter. Nothing
 * links the three, so a value set on one is not seen on the others.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.LivemarketPojo;

public class LiveMarketViewModel extends AndroidViewModel {
    private MutableLiveData<LivemarketPojo> LiveMarketJsonString = new MutableLiveData<>();

    private MutableLiveData<LivemarketPojo> LiveNewTicks = new MutableLiveData<>();

    private MutableLiveData<LivemarketPojo> LiveMarketJsonStringNew = new MutableLiveData<>();

    public MutableLiveData<LivemarketPojo> getLiveMarketJsonStringNew() {
        return LiveMarketJsonStringNew;
    }

    public void setLiveMarketJsonStringNew(LivemarketPojo liveMarketJsonStringNew) {
        LiveMarketJsonStringNew.setValue(liveMarketJsonStringNew);
    }

    public MutableLiveData<LivemarketPojo> getLiveNewTicks() {
        return LiveNewTicks;
    }

    public MutableLiveData<LivemarketPojo> getLiveMarketJsonString() {
        return LiveMarketJsonString;
    }

    /**
     * Swaps in a whole new holder rather than a value. Observers registered on the old holder stay
     * attached to it and receive nothing set afterwards, so callers must observe again.
     */
    public void setLiveMarketJsonString(MutableLiveData<LivemarketPojo> liveMarketJsonString) {
        LiveMarketJsonString = liveMarketJsonString;
    }

    public void setLiveMarketJsonString(LivemarketPojo liveMarketJsonString) {
        LiveMarketJsonString.setValue(liveMarketJsonString);
    }

    public void setLiveNewTicks(LivemarketPojo liveNewTick){ LiveNewTicks.setValue(liveNewTick);}


    public LiveMarketViewModel(@NonNull Application application) {
        super(application);
    }
}
