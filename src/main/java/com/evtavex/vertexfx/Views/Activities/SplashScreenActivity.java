/*
 * Decides where the app goes at launch: it restores the chosen server URL, then either sends the
 * user straight to MainActivity or logs in again with the stored username and password. The login
 * reply reaches the LogInViewModel observer in observeViewModel, which on success requests the
 * client; observeClient picks an account ID from that reply and opens TouchSetUpActivity or
 * MainActivity. Results are shared through static fields of Constants and through SessionData.
 * onCreate registers the three observers before it starts the login call.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.AccountPojo;
import com.evtavex.vertexfx.Model.ClientPojo;
import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LogInViewModel;
import com.evtavex.vertexfx.ViewModels.LoginPojo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashScreenActivity extends BaseActivity {
    int frequency;
    SessionData session;
    String login, auto_login, isTouchEnabled;
    FingerprintManager fingerprintManager = null;
    /**
     * Set to 1 when a login is started and the stored isTouch flag was "true"; the client and
     * account observers read it to choose TouchSetUpActivity over MainActivity.
     */
    int showFingerAuth = 0;
    /**
     * Static, so it outlives this activity instance; each onCreate replaces it.
     */
    private static LogInViewModel viewModel;
    /**
     * Holds the parse result of observeAccount; the other two observers use locals instead.
     */
    Object json;
    LoginPojo.D logIn;
    ServerListPojo server;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        session = new SessionData(this);
        // The selected server is stored as JSON; when it is absent, fromJson yields null and
        // Constants.MainURL keeps its current value.
        server = new Gson().fromJson(session.getObjectAsString("selected_server"), ServerListPojo.class);
        if (server != null) {
            Constants.MainURL = server.getDomainHostedUrl();
        }
        viewModel = ViewModelProviders.of(this).get(LogInViewModel.class);
        // FingerprintManager exists only from API 23 (M); on older devices the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        }

        observeViewModel();
        observeClient();
        observeAccount();

        login = session.getObjectAsString("login");
        auto_login = session.getObjectAsString("auto login");
        isTouchEnabled = session.getObjectAsString("isTouch");
        // With no stored login or auto-login entry there are no credentials to reuse, so the user
        // lands on MainActivity logged out.
        if (login == null || auto_login == null) {
            showFingerAuth = 0;
            Constants.isFromSplash = true;
            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent);
            Constants.isLogin = false;
            finish();
        } else {
            // Either the static Constants.login flag or a stored auto-login of "true" starts a
            // silent login; the two inner branches differ only in showFingerAuth, which the
            // observers read later.
            if (Constants.login || auto_login.equalsIgnoreCase("true")) {
                if (isTouchEnabled != null && isTouchEnabled.equalsIgnoreCase("true")) {
                    showFingerAuth = 1;
                    Constants.isLogin = true;
                    // The reply is posted to viewModel and handled in observeViewModel.
                    ProjectRepository.getInstance().userLogIn(session.getObjectAsString("username"), session.getObjectAsString("password"),
                            viewModel, this);
                } else {
                    showFingerAuth = 0;
                    Constants.isLogin = true;
                    ProjectRepository.getInstance().userLogIn(session.getObjectAsString("username"), session.getObjectAsString("password"),
                            viewModel, this);
                }
            } else {
                showFingerAuth = 0;
                Constants.isLogin = false;
                Constants.isFromSplash = true;
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        // finish() does not end this method, so this step runs on every path above: a stored
        // frequency of 0 becomes 500.
        frequency = session.getObjectAsInteger("frequency");
        if (frequency == 0) {
            session.setObjectAsInteger("frequency", 500);
        }
    }

    private void observeViewModel() {
        viewModel.getLogin().observe(this, new Observer<LoginPojo>() {
            @Override
            public void onChanged(@Nullable LoginPojo loginPojo) {

                Object json = null;
                try {
                    // The reply string is probed first: only a JSON object is a login record, and
                    // any other value (array, number, string) or a parse failure is ignored here.
                    json = new JSONTokener(loginPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json instanceof JSONObject) {
                    logIn = new Gson().fromJson(loginPojo.getD(), LoginPojo.D.class);
                    // A positive user ID means success: the commission calculation type is kept as
                    // an int both in Constants and in the session, then the client is requested,
                    // and its reply reaches observeClient.
                    if (logIn.getUserId() > 0) {
                        Constants.commCalcType = Integer.parseInt(logIn.getCommCalcType());
                        session.setObjectAsInteger("comm", Integer.parseInt(logIn.getCommCalcType()));
                        ProjectRepository.getInstance().getClient(viewModel, SplashScreenActivity.this);
                    } else {
                        ProjectRepository.getInstance().HideDialog();
                        // Codes -1 and -207 mean the stored credentials were rejected: saved login
                        // data, the symbol selection and the server choice are removed, so the
                        // next launch takes the logged-out path, and LoginActivity opens with type
                        // 0.
                        if (logIn.getUserId() == -1 || logIn.getUserId() == -207) {
                            showSnackbar("Invalid Username or Password");
                            session.removeObject("auto login");
                            session.removeObject("login");
                            session.removeObject("username");
                            session.removeObject("password");
                            session.removeObject("selected_symbols");
                            session.removeObject("isTouch");
                            session.removeObject("selected_server");
                            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other zero or negative ID is turned into a message by
                            // errorCodes, and the user stays on this screen.
                            String msg = errorCodes(logIn.getUserId());
                            showSnackbar(msg);
                        }
                    }
                }
            }
        });
    }

    private void observeClient() {
        viewModel.getClient().observe(this, new Observer<ClientPojo>() {
            @Override
            public void onChanged(@Nullable ClientPojo clientPojo) {
                System.out.println("Client" + clientPojo.getD());
                Object json = null;
                try {
                    json = new JSONTokener(clientPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a JSON object is a client record; anything else is read as an error code in
                // the else branch.
                if (json instanceof JSONObject) {
                    // You have a JSONObject
                    ClientPojo.D client = new Gson().fromJson(clientPojo.getD(), ClientPojo.D.class);
                    Constants.userName = client.getUserName();
                    Constants.AccountList = client.getAccounts();

                    if (Constants.AccountList != null) {
                        if (Constants.AccountList.size() > 0) {
                            // A client with accounts of its own uses its first account.
                            Constants.accountID = String.valueOf(Constants.AccountList.get(0).getAccountID());
                        } else {
                            // no own account: search up to three levels of child clients for the
                            // first one
                            Constants.childClientList = client.getChildClients();
                            if (Constants.childClientList != null) {
                                System.out.println("ChildSize :" + Constants.childClientList.size());
                                // Labelled so that a find at any depth leaves all three loops at
                                // once. Example: the client has no accounts, child 0 has none, and
                                // child 0's child 1 has some, so accountID becomes that
                                // grandchild's first account ID and the search stops.
                                children:
                                for (int i = 0; i < Constants.childClientList.size(); i++) {
                                    if (Constants.childClientList.get(i).getAccounts().size() > 0) {
                                        // An exception while reading the ID is swallowed, and the
                                        // search moves on to the next entry at the same level.
                                        try {
                                            Constants.accountID = String.valueOf
                                                    (Constants.childClientList.get(i).getAccounts().get(0).getAccountID());
                                            break children;
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        // The search descends only into the children of a client
                                        // that has no accounts of its own; each level's list is
                                        // also kept in Constants.
                                        Constants.childClientListInner = Constants.childClientList.get(i).getChildClients();
                                        for (int j = 0; Constants.childClientListInner != null && j < Constants.childClientListInner.size(); j++) {
                                            if (Constants.childClientListInner.get(j).getAccounts().size() > 0) {
                                                try {
                                                    Constants.accountID = String.valueOf
                                                            (Constants.childClientListInner.get(j).getAccounts().get(0)
                                                                    .getAccountID());
                                                    break children;
                                                } catch (Exception e) {

                                                }
                                            } else {
                                                Constants.childClientListInner1 = Constants.childClientListInner.get(j).getChildClients();
                                                // The third level is the deepest searched: a client
                                                // there with no accounts is skipped without
                                                // descending further.
                                                for (int k = 0; Constants.childClientListInner1 != null && k < Constants.childClientListInner1.size(); k++) {
                                                    if (Constants.childClientListInner1.get(k).getAccounts().size() > 0) {
                                                        try {
                                                            Constants.accountID = String.valueOf
                                                                    (Constants.childClientListInner1.get(k).getAccounts().get(0)
                                                                            .getAccountID());
                                                            break children;
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }


                    // TouchSetUpActivity opens only when showFingerAuth is 1, the API is at least
                    // M, a FingerprintManager was obtained and it reports hardware; every other
                    // case goes to MainActivity. Each route sets Constants.isFromSplash first.
                    if (showFingerAuth == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (fingerprintManager == null) {
                                Constants.isFromSplash = true;
                                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                //check sensor is their or not
                                if (!fingerprintManager.isHardwareDetected()) {
                                    Constants.isFromSplash = true;
                                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Constants.isFromSplash = true;
                                    Intent intent = new Intent(SplashScreenActivity.this, TouchSetUpActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            Constants.isFromSplash = true;
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Constants.isFromSplash = true;
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                } else {
                    // A reply that is no code reads as 0.
                    int error = LoginActivity.code(clientPojo.getD());
                    // Only negative codes are errors, so 0 or a positive code leaves the screen as
                    // it is; -201 opens the session dialog instead of a snackbar.
                    if (error < 0) {
                        // error message
                        String msg = errorCodes(error);
                        if (error == -201) {
                            showSessionDialog();
                        } else {
                            showSnackbar(msg);
                        }
                    }
                }
            }
        });
    }

    private void observeAccount() {
        viewModel.getAccounts().observe(this, new Observer<AccountPojo>() {
            @Override
            public void onChanged(@Nullable AccountPojo accountPojo) {

                try {
                    // The result goes into the json field rather than a local variable.
                    json = new JSONTokener(accountPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An account reply is a JSON array, unlike the login and client replies, so it is
                // decoded with a TypeToken for the generic list type.
                if (json instanceof JSONArray) {

                    // You have an array
                    TypeToken<ArrayList<AccountPojo.D>> token = new TypeToken<ArrayList<AccountPojo.D>>() {
                    };
                    Constants.AccountList = new Gson().fromJson(accountPojo.getD(), token.getType());
                    // An empty list leaves no account, as a client without one does.
                    Constants.accountID = Constants.AccountList.isEmpty() ? null : String.valueOf(Constants.AccountList.get(0).getAccountID());
                    // Same routing as in observeClient, except that the TouchSetUpActivity route
                    // here leaves Constants.isFromSplash as it was.
                    if (showFingerAuth == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (fingerprintManager == null) {
                                Constants.isFromSplash = true;
                                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                //check sensor is their or not
                                if (!fingerprintManager.isHardwareDetected()) {
                                    Constants.isFromSplash = true;
                                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashScreenActivity.this, TouchSetUpActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            Constants.isFromSplash = true;
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Constants.isFromSplash = true;
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A reply that is no code reads as 0.
                    int error = LoginActivity.code(accountPojo.getD());
                    // Every non-array reply shows a snackbar: there is no special case for -201
                    // and no check that the code is negative.
                    String msg = errorCodes(error);
                    showSnackbar(msg);
                }
            }
        });

    }

}
