/*
 * Runs the change-password screen: it reads the old, new and confirm fields, checks them locally,
 * and sends them through ProjectRepository. The reply does not come back from that call; it
 * arrives later through the LogInViewModel LiveData that observeopenOrdersList subscribes to. The
 * observer hides the progress dialog and reads the reply as one status value. A positive value
 * clears the saved login entries and restarts at LoginActivity in a fresh task. Any other value is
 * turned into a message by errorCodes and shown in a snackbar.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Model.LogoutPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.LogInViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutSwitch, layoutback, layoutSearch;
    LinearLayout change_password;
    TextView tvMToolText;
    EditText oldPassword, newPassword, confirmPassword;

    LogInViewModel logInViewModel;
    SessionData session;
    Observer changePasswordObserver;

    ImageView toggleOld, toggleNew, toggleConfirm;

    /**
     * Each flag is 0 while its field is masked and 1 while it shows plain text; only its eye-icon
     * listener flips it.
     */
    int isPasswordOldShown = 0;
    int isPasswordNewShown = 0;
    int isPasswordConfirmShown = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initializeViews();
        // Must run after initializeViews, because logInViewModel is only assigned there.
        observeopenOrdersList(logInViewModel);

    }

    public void initializeViews() {

        // This activity-scoped instance is the one changePass hands to the repository, so the
        // result reaches the observer registered on it.
        logInViewModel = ViewModelProviders.of(this).get(LogInViewModel.class);

        layoutSwitch = (LinearLayout) findViewById(R.id.layoutSwitch);
        layoutback = (LinearLayout) findViewById(R.id.layoutback);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
        tvMToolText = (TextView) findViewById(R.id.tvMToolText);
        tvMToolText.setText("CHANGE PASSWORD");

        layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);

        layoutback.setOnClickListener(this);


        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        change_password = (LinearLayout) findViewById(R.id.change_password);

        toggleOld = (ImageView) findViewById(R.id.toggleOld);
        toggleNew = (ImageView) findViewById(R.id.toggleNew);
        toggleConfirm = (ImageView) findViewById(R.id.toggleConfirm);

        session = new SessionData(this);

        change_password.setOnClickListener(this);

        toggleOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordOldShown == 0) {
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them again; the icon is switched to
                    // match.
                    oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPasswordOldShown = 1;
                    toggleOld.setImageResource(R.drawable.ic_visibility);
                } else {
                    oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleOld.setImageResource(R.drawable.ic_visibility_off);
                    isPasswordOldShown = 0;
                }
            }
        });

        toggleNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordNewShown == 0) {
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPasswordNewShown = 1;
                    toggleNew.setImageResource(R.drawable.ic_visibility);
                } else {
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleNew.setImageResource(R.drawable.ic_visibility_off);
                    isPasswordNewShown = 0;
                }
            }
        });

        toggleConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordConfirmShown == 0) {
                    confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPasswordConfirmShown = 1;
                    toggleConfirm.setImageResource(R.drawable.ic_visibility);
                } else {
                    confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleConfirm.setImageResource(R.drawable.ic_visibility_off);
                    isPasswordConfirmShown = 0;
                }
            }
        });

        change_password.setOnClickListener(this);

    }

    public void observeopenOrdersList(LogInViewModel logInViewModel) {
        changePasswordObserver = new Observer<LogoutPojo>() {
            @Override
            public void onChanged(LogoutPojo logOutPojo) {
                // Closes the dialog opened in changePass on every reply, whether it succeeds or
                // fails.
                HideDialog();
                Object json = null;
                try {
                    // nextValue yields a JSONArray, a JSONObject, a String or a number; if parsing
                    // throws, json stays null.
                    json = new JSONTokener(logOutPojo.getD()).nextValue();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // An array reply is ignored, and the dialog stays hidden with no message.
                if (!(json instanceof JSONArray)) {
                    Gson gson = new Gson();
                    String intValue = gson.toJson(json);
                    // Gson re-serialises the value and the regex strips one leading and one
                    // trailing quote: the string 5 becomes "\"5\"", then "5", then 5, while the
                    // number 5 serialises straight to "5".
                    int serviceResponse = Integer.parseInt(intValue.replaceAll("^\"|\"$", ""));

                    if (serviceResponse > 0) {

                        // Removes the four stored login keys before leaving, so the login screen
                        // does not find the old credentials.
                        session.removeObject("auto login");
                        session.removeObject("login");
                        session.removeObject("username");
                        session.removeObject("password");
                        Intent intent = new Intent(ChangePasswordActivity.this,  LoginActivity.class);
                        // setFlags replaces any existing flags; NEW_TASK plus CLEAR_TASK makes
                        // LoginActivity the root of a new task, so Back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {

                        System.out.println("Open Position Response :" + serviceResponse);

                        // Zero and negative codes both come here; errorCodes on BaseActivity turns
                        // the code into the text shown.
                        String err = errorCodes(serviceResponse);

                        showSnackbar(err);


                    }

                }

            }
        };

        // Tied to this activity's lifecycle, so replies are delivered only while it is started.
        logInViewModel.getChangePassword().observe(this, changePasswordObserver);


    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password:
                changePassword();
                break;
            case R.id.layoutback:
                onBackPressed();
                break;
        }
    }

    public void changePassword() {
        // This check uses the untrimmed text; whitespace-only input passes it and is caught by the
        // trimmed checks below. For example, "   " as the new password passes here and gets "New
        // password cannot be empty".
        if (oldPassword.getText().toString().equalsIgnoreCase("")
                || newPassword.getText().toString().equalsIgnoreCase("")
                || confirmPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter all Details", Toast.LENGTH_SHORT).show();


        } else {

            if (newPassword.getText().toString().trim().length() > 0) {
                if (confirmPassword.getText().toString().trim().length() > 0) {
                    // Exact, case-sensitive match: "Abc" against "abc" shows the mismatch message.
                    if (newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                        changePass();


                    } else {
                        showSnackbar("New password and confirm password doesn't match");
                    }
                } else {

                    showSnackbar("Confirm password cannot be empty");
                }
            } else {
                showSnackbar("New password cannot be empty");
            }

        }
    }

    public void changePass() {
        ShowDialog("Channging password..");
        // Sends all three fields untrimmed; the outcome comes back through the view model, not
        // from this call.
        ProjectRepository.getInstance().ChangePassword(logInViewModel, oldPassword.getText().toString(), newPassword.getText().toString(), confirmPassword.getText().toString());
    }


}
