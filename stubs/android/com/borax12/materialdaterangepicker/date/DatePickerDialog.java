/*
 * Stand-in for com.borax12.materialdaterangepicker.date.DatePickerDialog, a date range picker
 * that cannot be had here. It shows the platform's date pickers for the start ("From") and the
 * end ("To") of the range and reports both to the listener when "OK" is pressed. Months are
 * zero-based, as in the platform picker.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker from = picker(layout, "From");
        final DatePicker to = picker(layout, "To");
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> listener.onDateSet(this,
                        from.getYear(), from.getMonth(), from.getDayOfMonth(),
                        to.getYear(), to.getMonth(), to.getDayOfMonth()))
                .setNegativeButton("Cancel", null)
                .create();
    }

    private DatePicker picker(LinearLayout layout, String title) {
        TextView label = new TextView(getActivity());
        label.setText(title);
        layout.addView(label);
        DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(year, month, day);
        layout.addView(picker);
        return picker;
    }
}
