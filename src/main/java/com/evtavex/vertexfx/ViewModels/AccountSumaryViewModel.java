/*
 * Keeps the latest account summary in a MutableLiveData that screens observe; values arrive only
 * through the setter, and the view model loads nothing itself.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.AccountSummaryPojo;

public class AccountSumaryViewModel extends AndroidViewModel {

    /**
     * Created without a value, so getValue returns null and observers see nothing until the first
     * set call.
     */
    private MutableLiveData<AccountSummaryPojo> AccountSummaryResponse = new MutableLiveData<>();

    public MutableLiveData<AccountSummaryPojo> getAccountSummaryResponse() {
        return AccountSummaryResponse;
    }

    public void setAccountSummaryResponse(AccountSummaryPojo accountSummaryPojo) {
        AccountSummaryResponse.setValue(accountSummaryPojo);
    }

    public AccountSumaryViewModel(@NonNull Application application) {
        super(application);
    }
}
