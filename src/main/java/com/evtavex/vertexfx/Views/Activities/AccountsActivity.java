/*
 * Lists the accounts held in Constants.AccountList in a vertical RecyclerView, through
 * AccountsListAdapter. The back arrow in the toolbar calls onBackPressed.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.Adapters.AccountsListAdapter;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;

/**
 * The logged-in client's accounts.
 */
public class AccountsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        ((TextView) findViewById(R.id.tvMToolText)).setText("ACCOUNTS");
        findViewById(R.id.layoutback).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutback).setOnClickListener(v -> onBackPressed());
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list reference is read once, here. If Constants.AccountList is later assigned a new
        // list, that list does not reach this adapter until the screen is created again.
        list.setAdapter(new AccountsListAdapter(Constants.AccountList, this));
    }
}
