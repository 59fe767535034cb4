package com.evtavex.vertexfx.Views.Activities;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtavex.vertexfx.API.ProjectRepository;
import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the app's screens: the progress dialog, messages, the text of the server's reply codes
 * and the dialog shown when the session has ended.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the repository's progress dialog, so that it and the repository close the same one.
     */
    public void ShowDialog(String msg) {
        ProjectRepository.getInstance().ShowDialog(msg, this);
    }

    public void HideDialog() {
        // Closes the repository's dialog, whichever screen opened it.
        ProjectRepository.getInstance().HideDialog();
    }

    public void showSnackbar(String msg) {
        // Attached to the content root, so it works with any layout.
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The text of a reply code of the web service.
     */
    public String errorCodes(int code) {
        // Codes not listed show their number, e.g. -99 gives "Request failed (-99)".
        switch (code) {
            // Both codes give the same text.
            case -1:
            case -207:
                return "Invalid Username or Password";
            case -2:
                return "Account not found";
            case -3:
                return "Symbol not available";
            case -4:
                return "Invalid amount";
            case -5:
                return "Invalid price";
            case -6:
                return "Invalid stop loss or take profit";
            case -7:
                return "Order or position not found";
            case -8:
                return "Not enough free margin";
            case -9:
                return "Old password is wrong";
            case -10:
                return "New password is not valid";
            case -11:
                return "Positions cannot be closed by hedge";
            case -12:
                return "Invalid account details";
            case -13:
                return "Invalid delivery";
            case -201:
                return "Your session has expired";
            // The last two codes describe how much data came back.
            case -1000:
                return "No data to show";
            case -1200:
                return "More data to load";
            default:
                return "Request failed (" + code + ")";
        }
    }

    /**
     * Tells the user the session has ended; OK opens the login screen.
     */
    public void showSessionDialog() {
        // Not cancelable, so back or a tap outside cannot dismiss it; OK is the only way out.
        new AlertDialog.Builder(this)
                .setTitle("Session expired")
                .setMessage("Your session has expired, please log in again.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 0);
                    // The flags clear the task, so back from the login screen does not return to
                    // any earlier screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .show();
    }
}
