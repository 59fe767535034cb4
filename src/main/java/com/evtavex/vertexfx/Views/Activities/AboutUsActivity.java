package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.SessionData;
import com.google.gson.Gson;

/**
 * The company details of the server chosen at login.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tvMToolText)).setText("ABOUT US");
        findViewById(R.id.layoutback).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutback).setOnClickListener(v -> onBackPressed());
        // The session returns null for a missing key, and Gson's fromJson returns null for null or
        // empty text. Both cases end up at the check below.
        ServerListPojo server = new Gson().fromJson(new SessionData(this).getObjectAsString("selected_server"), ServerListPojo.class);
        // A field that is null still shows as the word "null" in the joined address and contact
        // lines below.
        if (server == null) {
            ((TextView) findViewById(R.id.company_name)).setText("No server chosen");
            return;
        }
        ((TextView) findViewById(R.id.company_name)).setText(server.getCompanyName());
        ((TextView) findViewById(R.id.company_address)).setText(server.getAddress1() + "\n" + server.getAddress2() + "\n" + server.getAddress3());
        ((TextView) findViewById(R.id.company_contact)).setText(server.getEmail() + "\n" + server.getPhoneNumber() + "\n" + server.getSite());
        ((TextView) findViewById(R.id.company_copyright)).setText(server.getCopyRightText());
    }
}
