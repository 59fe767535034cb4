/*
 * Sets up an alert screen: the shared toolbar is titled SET ALERT with only its back area shown, a
 * RecyclerView gets a vertical linear layout and the default item animator, and a floating button
 * opens AddSymbolsForAlertsActivity. The activity itself takes the clicks of both the back area
 * and the button through onClick.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.R;

public class SetAlertActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutSwitch,layoutback,layoutSearch;
    TextView tvMToolText;
    RecyclerView alertList;
    LinearLayoutManager mLayoutManager;
    FloatingActionButton add;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alert);
        initializeViews();
           }

    public void initializeViews() {
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutback = findViewById(R.id.layoutback);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvMToolText = findViewById(R.id.tvMToolText);
        tvMToolText.setText("SET ALERT");
        alertList=findViewById(R.id.alertList);
        // The default LinearLayoutManager stacks items vertically, one per row.
        mLayoutManager = new LinearLayoutManager(this);
        alertList.setLayoutManager(mLayoutManager);
        alertList.setItemAnimator(new DefaultItemAnimator());
        add=findViewById(R.id.add);
          // The toolbar layout carries switch, back and search areas; this screen shows only back,
          // and GONE also frees the space of the other two.
          layoutback.setVisibility(View.VISIBLE);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        layoutback.setOnClickListener(this);
        add.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID, so only the two views registered in initializeViews reach a case;
        // any other ID matches nothing and does nothing.
        switch (v.getId()) {
            case R.id.layoutback:
                onBackPressed();
                break;
            case R.id.add:
                startActivity(new Intent(this, AddSymbolsForAlertsActivity.class));
                break;
        }


    }
}
