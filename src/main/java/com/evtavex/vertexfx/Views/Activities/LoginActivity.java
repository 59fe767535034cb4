/*
 * Drives login and demo registration against a server picked in SelectServerActivity or restored
 * from the session key "selected_server". Both forms share one LogInViewModel. login() fires
 * userLogIn; on a positive user id its observer fires getClient, and the client observer then
 * fills the static Constants, writes the session and opens MainActivity on a cleared task.
 * register() fires userDemoAccount, whose observer switches to the login form filled with the new
 * credentials. Each request first passes useServer, so nothing is sent until a server is chosen.
 * The static code helper turns an unreadable reply into a numeric error code and is also used by
 * CartActivity.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.ClientPojo;
import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LogInViewModel;
import com.evtavex.vertexfx.ViewModels.LoginPojo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Log in (extra "type" 0) or register a demo account (type 1) on the server chosen through
 * SelectServerActivity. A login stores the session keys the splash reads and opens MainActivity
 * logged in; a new demo account is put into the login form.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request code passed to SelectServerActivity and checked again in onActivityResult.
     */
    static final int REQUEST_SERVER = 1;
    SessionData session;
    LogInViewModel viewModel;
    /**
     * Null until it is restored from the session or chosen; useServer blocks requests while it is
     * null.
     */
    ServerListPojo server;
    TextView text_server;
    EditText username, password, full_name, phone, email, address, deposit, country;
    CheckBox auto_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new SessionData(this);
        viewModel = ViewModelProviders.of(this).get(LogInViewModel.class);
        findViewById(R.id.layoutback).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutback).setOnClickListener(v -> onBackPressed());
        text_server = findViewById(R.id.text_server);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        auto_login = findViewById(R.id.auto_login);
        full_name = findViewById(R.id.full_name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        deposit = findViewById(R.id.deposit);
        country = findViewById(R.id.country);
        // Gson returns null for a missing stored string, which leaves server null and the label
        // unset.
        server = new Gson().fromJson(session.getObjectAsString("selected_server"), ServerListPojo.class);
        if (server != null) {
            text_server.setText(server.getCompanyName());
        }
        findViewById(R.id.layout_server).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SelectServerActivity.class), REQUEST_SERVER));
        findViewById(R.id.layout_login).setOnClickListener(v -> login());
        findViewById(R.id.layout_register).setOnClickListener(v -> register());
        // Any type other than 1, including a missing extra (default 0), shows the login form.
        showForm(getIntent().getIntExtra("type", 0));
        // The observers are registered once here; the replies they handle come from requests
        // started later by the buttons or by another observer.
        observeLogin();
        observeClient();
        observeDemoAccount();
    }

    void showForm(int type) {
        ((TextView) findViewById(R.id.tvMToolText)).setText(type == 1 ? "REGISTER" : "LOGIN");
        findViewById(R.id.layout_login_form).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_register_form).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the previous server in place.
        if (requestCode == REQUEST_SERVER && resultCode == RESULT_OK) {
            server = (ServerListPojo) data.getSerializableExtra("server");
            text_server.setText(server.getCompanyName());
        }
    }

    /**
     * Points the repository at the chosen server; false, with a message, when none is chosen.
     */
    boolean useServer() {
        if (server == null) {
            showSnackbar("Choose a server");
            return false;
        }
        // Writes the chosen server's URL into the static Constants.MainURL before each request.
        Constants.MainURL = server.getDomainHostedUrl();
        return true;
    }

    void login() {
        // The user name is checked and sent trimmed, but the password is sent as typed, so spaces
        // at its ends are kept.
        if (username.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
            showSnackbar("Username and password cannot be empty");
        } else if (useServer()) {
            ProjectRepository.getInstance().userLogIn(username.getText().toString().trim(),
                    password.getText().toString(), viewModel, this);
        }
    }

    void register() {
        // Only name and e-mail are required. The other fields go out trimmed and possibly empty,
        // and the last argument is always an empty string.
        if (full_name.getText().toString().trim().isEmpty() || email.getText().toString().trim().isEmpty()) {
            showSnackbar("Name and e-mail cannot be empty");
        } else if (useServer()) {
            ProjectRepository.getInstance().userDemoAccount(full_name.getText().toString().trim(),
                    phone.getText().toString().trim(), email.getText().toString().trim(),
                    address.getText().toString().trim(), deposit.getText().toString().trim(),
                    country.getText().toString().trim(), "", viewModel, this);
        }
    }

    void observeLogin() {
        viewModel.getLogin().observe(this, loginPojo -> {
            LoginPojo.D logIn;
            try {
                // A reply Gson cannot parse into the login type is read as a bare error code
                // instead.
                logIn = new Gson().fromJson(loginPojo.getD(), LoginPojo.D.class);
            } catch (RuntimeException e) {
                showSnackbar(errorCodes(code(loginPojo.getD())));
                return;
            }
            // A positive user id means success; zero or a negative id is passed to errorCodes as
            // the error.
            if (logIn.getUserId() > 0) {
                // The calculation type arrives as text and is stored both in Constants and under
                // the session key "comm" before the client request is made.
                Constants.commCalcType = Integer.parseInt(logIn.getCommCalcType());
                session.setObjectAsInteger("comm", Constants.commCalcType);
                // This is the second request of the login; its reply is handled by observeClient.
                ProjectRepository.getInstance().getClient(viewModel, this);
            } else {
                showSnackbar(errorCodes(logIn.getUserId()));
            }
        });
    }

    /**
     * The client's first account becomes the account traded; the login is stored and MainActivity
     * opens logged in.
     */
    void observeClient() {
        viewModel.getClient().observe(this, clientPojo -> {
            ClientPojo.D client;
            try {
                client = new Gson().fromJson(clientPojo.getD(), ClientPojo.D.class);
            } catch (RuntimeException e) {
                int error = code(clientPojo.getD());
                if (error == -201) showSessionDialog();
                else showSnackbar(errorCodes(error));
                return;
            }
            // A null or empty account list stops here, so Constants and the session are written
            // only for a user with at least one account.
            if (client.getAccounts() == null || client.getAccounts().isEmpty()) {
                showSnackbar("No account for this user");
                return;
            }
            Constants.userName = client.getUserName();
            Constants.AccountList = client.getAccounts();
            // The first account in the list becomes Constants.accountID, which CartActivity sends
            // with a delivery.
            Constants.accountID = String.valueOf(Constants.AccountList.get(0).getAccountID());
            // These are the session keys that a later start reads for automatic login. The
            // password is stored as typed, and the server as JSON, in the form onCreate restores
            // from "selected_server".
            session.setObjectAsString("login", "true");
            session.setObjectAsString("auto login", String.valueOf(auto_login.isChecked()));
            session.setObjectAsString("username", username.getText().toString().trim());
            session.setObjectAsString("password", password.getText().toString());
            session.setObjectAsString("selected_server", new Gson().toJson(server));
            Constants.login = true;
            Constants.isLogin = true;
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and everything below it, so
            // pressing back in MainActivity does not return to the login.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * A new demo account's user name and password are filled into the login form.
     */
    void observeDemoAccount() {
        viewModel.getDemoAccount().observe(this, demoAccountPojo -> {
            try {
                // The reply must be a JSON object containing UserName and Password. Non-object
                // text or a missing key throws JSONException, and the text is then read as an
                // error code. AccountID is read with optString, so its absence does not fail the
                // reply.
                JSONObject account = new JSONObject(demoAccountPojo.getD());
                // Switches to the login form so that the filled credentials are ready for login().
                showForm(0);
                username.setText(account.getString("UserName"));
                password.setText(account.getString("Password"));
                showSnackbar("Demo account " + account.optString("AccountID") + " created, password "
                        + account.getString("Password"));
            } catch (JSONException e) {
                showSnackbar(errorCodes(code(demoAccountPojo.getD())));
            }
        });
    }

    /**
     * A reply code that may come quoted; 0 when the reply is no code.
     */
    public static int code(String d) {
        try {
            // JSONTokener reads the first JSON value, Gson serialises it again, and the regex
            // strips the quotes a string value gains. For example, "-201" with quotes becomes
            // \"-201\" and then -201, and a bare 5 gives 5. Anything that does not come out as a
            // whole number ends in the catch and returns 0.
            return Integer.parseInt(new Gson().toJson(new JSONTokener(d).nextValue()).replaceAll("^\"|\"$", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
