/*
 * Stand-in for com.hariofspades.incdeclibrary.IncDecCircular, which cannot be had here. The app
 * only declares a field of this type (TradeActivity) and uses none of its members, so this is a
 * plain view with nothing of its own.
 */
package com.hariofspades.incdeclibrary;

import android.content.Context;
import android.widget.LinearLayout;

public class IncDecCircular extends LinearLayout {

    public IncDecCircular(Context context) {
        super(context);
    }
}
