/*
 * Shows the cart passed in the intent extra "cart", keeps a quantity per item number, lets the
 * user pick a department from a server list, and sends the delivery. onCreate registers two
 * observers before the department request is fired and before send can fire the delivery request,
 * so each reply reaches the screen through its view model's LiveData. The quantities map starts at
 * "1" for each item and is updated by the cart adapter's callback. That map and the chosen
 * department are the state send reads. A positive first value in the delivery reply finishes the
 * screen with RESULT_OK; anything else goes through showError.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.CartListAdapter;
import com.evtavex.vertexfx.Adapters.DepartmentAdapter;
import com.evtavex.vertexfx.Model.DeliveryPojo;
import com.evtavex.vertexfx.Model.DepartmentPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.ViewModels.DeliverSymbolViewModel;
import com.evtavex.vertexfx.ViewModels.DepartmentViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The delivery cart: the items chosen in DeliveryActivity with their quantities, the department
 * to deliver to, and the delivery request (DeliverSymbol). A sent delivery returns RESULT_OK.
 */
public class CartActivity extends BaseActivity {
    /**
     * Read once from the intent; send refuses to run while it is empty.
     */
    List<DeliveryPojo.D> cart;
    /**
     * Maps item number to quantity text. A LinkedHashMap keeps cart order, so the string send
     * builds lists items in the order the cart shows them. Two cart items with the same item
     * number share one entry.
     */
    Map<String, String> quantities = new LinkedHashMap<>();
    /**
     * Null until a department row is tapped; send stops while it is null.
     */
    DepartmentPojo.D department;
    DeliverSymbolViewModel deliverSymbolViewModel;
    TextView text_department;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ((TextView) findViewById(R.id.tvMToolText)).setText("Cart");
        findViewById(R.id.layoutback).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutback).setOnClickListener(v -> onBackPressed());
        text_department = findViewById(R.id.text_department);
        cart = (List<DeliveryPojo.D>) getIntent().getSerializableExtra("cart");
        // Every item starts at quantity "1", so an item the user never edits is still sent.
        for (DeliveryPojo.D item : cart) {
            quantities.put(item.getItemNumber(), "1");
        }
        RecyclerView cartList = findViewById(R.id.cartList);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's callback overwrites the item's entry with the quantity text as given; it
        // is not checked here.
        cartList.setAdapter(new CartListAdapter(cart, this, (position, item, qty) -> quantities.put(item.getItemNumber(), qty)));

        RecyclerView deptList = findViewById(R.id.deptList);
        deptList.setLayoutManager(new LinearLayoutManager(this));
        DepartmentViewModel departmentViewModel = ViewModelProviders.of(this).get(DepartmentViewModel.class);
        // The department list is built only when this reply arrives. A reply that Gson cannot read
        // as a list throws a RuntimeException, and the text is then read as an error code through
        // LoginActivity.code.
        departmentViewModel.getDepartmentResponsee().observe(this, departmentPojo -> {
            try {
                List<DepartmentPojo.D> departments = new Gson().fromJson(departmentPojo.getD(),
                        new TypeToken<ArrayList<DepartmentPojo.D>>() { }.getType());
                // Tapping a row sets the department that send needs and shows its description.
                deptList.setAdapter(new DepartmentAdapter(departments, this, (pos, item) -> {
                    department = item;
                    text_department.setText("Deliver to: " + item.getDeptDesc());
                }));
            } catch (RuntimeException e) {
                showError(LoginActivity.code(departmentPojo.getD()));
            }
        });
        ProjectRepository.getInstance().getDepartment(departmentViewModel, this);

        deliverSymbolViewModel = ViewModelProviders.of(this).get(DeliverSymbolViewModel.class);
        deliverSymbolViewModel.getDeliverSymbol().observe(this, deliverSymbolPojo -> {
            // The progress dialog that send shows is closed on every reply, whether it succeeded
            // or not.
            HideDialog();
            int result;
            try {
                List<String> reply = new Gson().fromJson(deliverSymbolPojo.getD(), new TypeToken<ArrayList<String>>() { }.getType());
                // The reply is read as a JSON list of strings whose first element is the delivery
                // number; for example ["57"] gives 57. An empty list or a non-numeric first
                // element throws and falls to the catch.
                result = Integer.parseInt(reply.get(0));
            } catch (RuntimeException e) {
                // LoginActivity.code returns 0 for text that is not a number, so an unreadable
                // reply ends in showError(0).
                result = LoginActivity.code(deliverSymbolPojo.getD());
            }
            // Only a positive number counts as sent; zero and negative values are treated as error
            // codes.
            if (result > 0) {
                Toast.makeText(getApplicationContext(), "Delivery " + result + " has been sent", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                showError(result);
            }
        });
        findViewById(R.id.layout_send).setOnClickListener(v -> send());
    }

    void showError(int code) {
        // Code -201 opens the session dialog; any other code is shown as a snackbar with the
        // errorCodes text.
        if (code == -201) showSessionDialog();
        else showSnackbar(errorCodes(code));
    }

    /**
     * Sends the items as "ItemNumber:quantity,..." for the position's amount; the cart must not be
     * empty and a department must be chosen.
     */
    void send() {
        if (cart.isEmpty()) {
            showSnackbar("The cart is empty");
            return;
        }
        if (department == null) {
            showSnackbar("Choose a department");
            return;
        }
        // Builds, for example, "A1:2,B7:1" for item A1 with quantity 2 and item B7 with quantity
        // 1. The comma goes in before every entry but the first.
        StringBuilder items = new StringBuilder();
        for (Map.Entry<String, String> item : quantities.entrySet()) {
            if (items.length() > 0) items.append(',');
            items.append(item.getKey()).append(':').append(item.getValue());
        }
        ShowDialog("Sending delivery");
        // The symbol id, side, amount and ticket come from the intent, and the delivery goes out
        // for Constants.accountID. The amount is parsed with Double.parseDouble before the request
        // starts, so a missing or non-numeric amount throws here.
        ProjectRepository.getInstance().DeliverSymbol(deliverSymbolViewModel, Constants.accountID,
                getIntent().getStringExtra("symbolId"), getIntent().getStringExtra("buySell"), items.toString(),
                Double.parseDouble(getIntent().getStringExtra("amount")), getIntent().getStringExtra("ticket"),
                department.getDeptID(), 0, this);
    }
}
