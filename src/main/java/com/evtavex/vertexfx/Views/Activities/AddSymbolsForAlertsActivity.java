/*
 * Copies MarketFragment's symbol list into AddAlertAdapter and filters it as the search text
 * changes. Clicking an item marks that item selected.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.Adapters.AddAlertAdapter;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Views.Fragment.MarketFragment;

import java.util.ArrayList;

/**
 * The symbols an alert can be set for: the market list with a search box and a check box each.
 */
public class AddSymbolsForAlertsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.tvMToolText)).setText("ADD SYMBOLS");
        findViewById(R.id.layoutback).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutback).setOnClickListener(v -> onBackPressed());
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The ArrayList copy is a new list that holds the same D objects. setSelected therefore
        // marks the symbol in the market list as well, while filtering this copy leaves the market
        // list's order and size alone.
        AddAlertAdapter adapter = new AddAlertAdapter(new ArrayList<>(MarketFragment.LiveMarketListSymbols), this,
                (item, pos) -> item.setSelected(true));
        list.setAdapter(adapter);
        ((SearchView) findViewById(R.id.search_list)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView carry out its default action on submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change runs the filter again, including clearing the text to "". Android's
                // Filter does its filtering asynchronously, so the rows update after this call
                // returns.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }
}
