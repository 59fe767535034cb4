/*
 * Loads the stored settings into two switches and two text fields when the view is built. save()
 * validates them and writes them back under the same session keys: "one_click_trade" as "enabled"
 * or "disabled", "amount" as text, "isTouch" as "true" or "false", and "frequency" as an integer.
 * Nothing is written until every check passes, so one bad field leaves all stored values
 * unchanged. The host is cast to MainActivity for snackbars and for resetting its controls on
 * resume.
 */
package com.evtavex.vertexfx.Views.Fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Views.Activities.ChangePasswordActivity;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

/**
 * The settings tab: one-click trading and its amount, the tick frequency and the fingerprint
 * login, stored in the session keys the other screens read; and the way to change the password.
 */
public class SettingFragment extends Fragment {

    SessionData session;
    SwitchCompat one_click_trade, touch_login;
    EditText amount, frequency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        session = new SessionData(getActivity());
        one_click_trade = view.findViewById(R.id.one_click_trade);
        touch_login = view.findViewById(R.id.touch_login);
        amount = view.findViewById(R.id.amount);
        frequency = view.findViewById(R.id.frequency);
        // Any stored value other than "enabled" (case ignored), including no value, shows the
        // switch off.
        one_click_trade.setChecked("enabled".equalsIgnoreCase(session.getObjectAsString("one_click_trade")));
        touch_login.setChecked("true".equalsIgnoreCase(session.getObjectAsString("isTouch")));
        amount.setText(session.getObjectAsString("amount"));
        frequency.setText(String.valueOf(session.getObjectAsInteger("frequency")));
        view.findViewById(R.id.layout_save).setOnClickListener(v -> save());
        View changePassword = view.findViewById(R.id.layout_change_password);
        // The password change is offered only while Constants.isLogin is set.
        changePassword.setVisibility(Constants.isLogin ? View.VISIBLE : View.GONE);
        changePassword.setOnClickListener(v -> startActivity(new Intent(getActivity(), ChangePasswordActivity.class)));
        return view;
    }

    /**
     * One-click trading needs an amount above zero, and the tick frequency a whole number of
     * milliseconds above zero.
     */
    public void save() {
        MainActivity activity = (MainActivity) getActivity();
        double lots;
        int period;
        try {
            // An empty amount counts as 0, which is allowed while one-click trading is off. A
            // non-numeric amount or frequency, including an empty frequency, stops the save with
            // one message.
            lots = amount.getText().toString().trim().isEmpty() ? 0 : Double.parseDouble(amount.getText().toString());
            period = Integer.parseInt(frequency.getText().toString().trim());
        } catch (NumberFormatException e) {
            activity.showSnackbar("Enter numbers for the amount and the frequency");
            return;
        }
        // For example, one-click on with amount 0.5 passes, on with 0 or empty stops, and off
        // accepts 0.
        if (one_click_trade.isChecked() && lots <= 0) {
            activity.showSnackbar("Enter the one-click amount");
            return;
        }
        if (period <= 0) {
            activity.showSnackbar("The frequency must be above 0");
            return;
        }
        session.setObjectAsString("one_click_trade", one_click_trade.isChecked() ? "enabled" : "disabled");
        // The trimmed text is stored, not the parsed number, so "0.50" stays "0.50".
        session.setObjectAsString("amount", amount.getText().toString().trim());
        session.setObjectAsString("isTouch", String.valueOf(touch_login.isChecked()));
        session.setObjectAsInteger("frequency", period);
        activity.showSnackbar("Settings saved");
    }

    @Override
    public void onResume() {
        // This runs on every resume, not only the first, so the host's switch and filter are
        // hidden again each time the tab comes back.
        super.onResume();
        ((MainActivity) getActivity()).updateViewForBacksack(4);
        ((MainActivity) getActivity()).hideSwitch();
        ((MainActivity) getActivity()).hideFilter();
    }
}
