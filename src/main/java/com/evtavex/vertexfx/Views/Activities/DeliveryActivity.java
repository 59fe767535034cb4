/*
 * Lists deliveries for one symbol and lets the user gather some into a cart before handing them to
 * CartActivity. The symbol, portfolio amount, buy or sell side and ticket come in as intent
 * extras. getDelivery requests the list through ProjectRepository, and deliveryObserver fills the
 * RecyclerView or shows an error code. Adapter clicks add to or remove from DeliverylistCart while
 * the count TextView holds the running total. A successful cart result reloads the list.
 */
package com.evtavex.vertexfx.Views.Activities;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtavex.vertexfx.API.ProjectRepository;
import com.evtavex.vertexfx.Adapters.DeliveryListAdapter;
import com.evtavex.vertexfx.Model.DeliveryPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.ViewModels.DeliveryViewModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class DeliveryActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView.LayoutManager mLayoutManager;
    DeliveryListAdapter adapter;
    DeliveryListAdapter.DeliveryItemClickListener mListener;
    LinearLayout layoutback,layoutCart;
    ImageView search;
    DeliveryViewModel viewModel;
    TextView tvMToolText,count;
    public Observer deliveryObserver;
    RecyclerView list;
    SessionData session;
    String symbolId,amount,buySell,ticket;
    /**
     * Replaced wholesale on every successful load and handed to a new adapter each time.
     */
    List<DeliveryPojo.D> Deliverylist = new ArrayList<>();
    /**
     * Request code for the cart screen; onActivityResult reacts only to this value.
     */
    public int REQUEST_CODE=1;
    /**
     * Items picked from the list. They are sent to CartActivity and cleared when it returns
     * RESULT_OK.
     */
    List<DeliveryPojo.D> DeliverylistCart  = new ArrayList<>();
    /**
     * Reread from the count TextView before each use, so the badge text, not this field, carries
     * the total between clicks.
     */
    int cartCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        initializeViews();
        observeopenOrdersList(viewModel);
    }
    public void initializeViews(){
        viewModel = ViewModelProviders.of(this).get(DeliveryViewModel.class);
        session = new SessionData(this);
        mLayoutManager = new LinearLayoutManager(this);
        tvMToolText=(TextView)findViewById(R.id.tvMToolText);
        count=(TextView)findViewById(R.id.count);
        tvMToolText.setText("Delivery");
        layoutback = (LinearLayout) findViewById(R.id.layoutback);
        layoutCart=(LinearLayout)findViewById(R.id.layoutCart);
        layoutback.setVisibility(View.VISIBLE);
        layoutback.setOnClickListener(this);
        layoutCart.setOnClickListener(this);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        Intent delivery = getIntent();
        symbolId =   delivery.getStringExtra("symbolId");
        // The portfolio extra is stored as amount and forwarded to the cart under the key amount.
        amount =   delivery.getStringExtra("portfolio");
        buySell =   delivery.getStringExtra("buySell");
        ticket=delivery.getStringExtra("ticket");

        // Callback given to each adapter: from 0 means remove and from 1 means add. Any other
        // value changes neither the cart nor the badge.
        mListener = new DeliveryListAdapter.DeliveryItemClickListener() {
            @Override
            public void onClick(int position, DeliveryPojo.D deli, int from) {
                // The badge text must hold an integer for the running count to be read.
                cartCount=Integer.parseInt(count.getText().toString());
                if(cartCount>=0)
                {
                    if(from==0){
                        cartCount-=1;
                        // remove drops the first entry equal to deli. With 2 items in the cart,
                        // removing one sets the badge to 1.
                        DeliverylistCart.remove(deli);
                        count.setText(""+cartCount);
                        Toast.makeText(getApplicationContext(),"Successfully removed from Cart",Toast.LENGTH_SHORT).show();
                        Log.d("Cart","Removed from Card"+new Gson().toJson(DeliverylistCart));
                    }
                    else if(from==1){
                        cartCount+=1;
                        DeliverylistCart.add(deli);
                        count.setText(""+cartCount);
                        Toast.makeText(getApplicationContext(),"Successfully added to Cart",Toast.LENGTH_SHORT).show();
                        Log.d("Cart","Added to Card"+new Gson().toJson(DeliverylistCart));
                    }

                }
            }
        };

        // mListener is assigned before this request, so an adapter built from the reply gets a
        // listener.
        getDelivery();

    }

    public void getDelivery(){
        // The loading dialog is closed by HideDialog at the top of deliveryObserver, on both the
        // list path and the error path.
        ShowDialog("Loading..");
        ProjectRepository.getInstance().getDelivery(viewModel,symbolId,this);
    }

    public void observeopenOrdersList(DeliveryViewModel model) {

        deliveryObserver = new Observer<DeliveryPojo>() {
            @Override
            public void onChanged(@Nullable DeliveryPojo deliveryPojo) {
                HideDialog();
                Log.d("Delivery","Delivery Array"+new Gson().toJson(deliveryPojo.getD()));
                Object json = null;
                try {
                    // If parsing fails, json stays null and falls to the error branch below.
                    json = new JSONTokener(deliveryPojo.getD()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An array is mapped to DeliveryPojo.D items and shown. If mapping throws, the
                // exception is printed and the previous adapter stays in place.
                if (json instanceof JSONArray) {
                    try {
                        Type listType = new TypeToken<ArrayList<DeliveryPojo.D>>() {
                        }.getType();

                        Deliverylist = new Gson().fromJson(deliveryPojo.getD(), listType);
                        adapter = new DeliveryListAdapter(Deliverylist, DeliveryActivity.this, mListener);
                        list.setAdapter(adapter);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                } else {
                    // A quoted code like "-5" reads as -5; a reply that is no code reads as 0.
                    int responsePosition = LoginActivity.code(deliveryPojo.getD());
                    System.out.println("Open Position Response :" + responsePosition);
                    String errorMsg = errorCodes(responsePosition);
                    showSnackbar(errorMsg);
                }
            }
        };
        model.getDeliveryResponse().observe(this, deliveryObserver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.layoutback:
                onBackPressed();
                break;
            case R.id.layoutCart:

                cartCount=Integer.parseInt(count.getText().toString());
                // A zero badge opens nothing. Otherwise the cart list and the buy or sell side,
                // amount, symbol and ticket go to CartActivity, which is started for a result.
                if(cartCount>0){
                    Intent cartIntent =new Intent(DeliveryActivity.this,CartActivity.class);
                    // DeliverylistCart is an ArrayList, which is Serializable, so the cast holds.
                    cartIntent.putExtra("cart", (Serializable) DeliverylistCart);
                    cartIntent.putExtra("buySell",buySell);
                    cartIntent.putExtra("amount",amount);
                    cartIntent.putExtra("symbolId",symbolId);
                    cartIntent.putExtra("ticket",ticket);
                    startActivityForResult(cartIntent,REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // After a successful cart result, reloads deliveries and empties the cart and its badge.
            if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    getDelivery();
                    DeliverylistCart.clear();
                    cartCount=0;
                    count.setText(""+cartCount);
                }
            }
        }catch (Exception e){}
    }
}
