/*
 * Gathers the login flow's one-shot results in six SingleLiveEvent fields: login, client,
 * accounts, demo account, change password and logout. Each has a getter for observers and a setter
 * that pushes a value with setValue. The fields are independent, so the view model imposes no
 * order between them.
 */
package com.evtavex.vertexfx.ViewModels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.annotation.NonNull;

import com.evtavex.vertexfx.Model.AccountPojo;
import com.evtavex.vertexfx.Model.ClientPojo;
import com.evtavex.vertexfx.Model.DemoAccountPojo;
import com.evtavex.vertexfx.Model.LogoutPojo;
import com.evtavex.vertexfx.Utils.SingleLiveEvent;

public class LogInViewModel extends AndroidViewModel {

        /**
         * Fields are package-visible, so classes in this package can reach them without the
         * accessors.
         */
        SingleLiveEvent<LoginPojo> Login = new SingleLiveEvent<>();
        SingleLiveEvent<ClientPojo> Client = new SingleLiveEvent<>();
        SingleLiveEvent<AccountPojo> Accounts = new SingleLiveEvent<>();
        SingleLiveEvent<DemoAccountPojo> DemoAccount = new SingleLiveEvent<>();
        /**
         * Shares LogoutPojo with Logout, so observers must watch the right holder to tell a
         * password change from a logout.
         */
        SingleLiveEvent<LogoutPojo> ChangePassword = new SingleLiveEvent<>();
        SingleLiveEvent<LogoutPojo> Logout = new SingleLiveEvent<>();


        public SingleLiveEvent<LogoutPojo> getChangePassword() {
                return ChangePassword;
        }

        public void setChangePassword(LogoutPojo mChangePassword) {
                ChangePassword.setValue(mChangePassword);
        }

    public SingleLiveEvent<LogoutPojo> getLogout() {
        return Logout;
    }

        public SingleLiveEvent<DemoAccountPojo> getDemoAccount() {
                return DemoAccount;
        }

        public void selectDemoAccount(DemoAccountPojo mDemoAccount) {
                DemoAccount.setValue(mDemoAccount);
        }

        public SingleLiveEvent<ClientPojo> getClient() {
                return Client;
        }

        public void selectClient(ClientPojo mClient) {
                Client.setValue(mClient);
        }

        public SingleLiveEvent<LoginPojo> getLogin() {
                return Login;
        }

        /**
         * Named plainly select, yet it fills only the Login field, not any of the others.
         */
        public void select(LoginPojo mLogin) {
                Login.setValue(mLogin);
        }

        public SingleLiveEvent<AccountPojo> getAccounts() {
                return Accounts;
        }

        public void selectAccounts(AccountPojo mAccounts) {
                Accounts.setValue(mAccounts);
        }

    public void selectLogout(LogoutPojo mLogout) {
        Logout.setValue(mLogout);
    }

    public LogInViewModel(@NonNull Application application) {
                super(application);
        }
}
