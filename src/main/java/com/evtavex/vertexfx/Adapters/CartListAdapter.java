/*
 * Shows cart items with an image, details and an editable quantity, and reports each quantity edit
 * to a CartItemClickListener. Typed quantities are kept in a map keyed by adapter position, so a
 * row's text survives its view being recycled. Each holder carries the watcher last attached to
 * its EditText, so the next bind can detach it before loading the new row's text.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtavex.vertexfx.Model.DeliveryPojo;
import com.evtavex.vertexfx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.MyViewHolder> {
    private List<DeliveryPojo.D> cartList;
    Context mContext;
    /**
     * Raw text typed per position; positions never edited have no entry. Keys are row indexes, not
     * items.
     */
    Map<Integer, String> quantities = new HashMap<>();

    public List<DeliveryPojo.D> getCartList() {
        return cartList;
    }

    public void setCartList(List<DeliveryPojo.D> cartList) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewNumber,textViewName,textViewWeight;
        EditText editTextQuantity;
        ImageView imageView;
        LinearLayout layout_parent;
        /**
         * Watcher attached on the last bind; null until the holder is first bound.
         */
        TextWatcher watcher;
        public MyViewHolder(View itemView) {
            super(itemView);
            textViewNumber = (TextView)itemView.findViewById(R.id.textViewNumber);
            textViewName = (TextView)itemView.findViewById(R.id.textViewName);
            textViewWeight = (TextView)itemView.findViewById(R.id.textViewWeight);
            editTextQuantity = (EditText)itemView.findViewById(R.id.editTextQuantity);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
    public interface CartItemClickListener {
        void onClick(int position, DeliveryPojo.D item, String qty);
    }

    public CartItemClickListener mListener;
    public CartListAdapter(List<DeliveryPojo.D> cartList, Context mContext,CartItemClickListener mListener) {
        this.cartList = cartList;
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final DeliveryPojo.D item = cartList.get(position);
        holder.textViewNumber.setText("Item Number :"+item.getItemNumber());
        holder.textViewName.setText("Item Name :"+item.getItemName());
        holder.textViewWeight.setText("Item Weight:"+item.getItemWeight());
        // Glide loads the image link asynchronously into the row, center-cropped.
        Glide.with(mContext).load(item.getImageLink()).centerCrop().into(holder.imageView);
        // A recycled EditText drops the earlier row's watcher and shows this row's quantity.
        holder.editTextQuantity.removeTextChangedListener(holder.watcher);
        // With no stored entry this passes null, which TextView shows as empty text. The text is
        // set before the new watcher is attached, so this call does not report a change.
        holder.editTextQuantity.setText(quantities.get(position));
        holder.editTextQuantity.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The raw text is stored as typed, blanks included, so rebinding shows exactly
                // what the user left.
                quantities.put(position, editable.toString());
                // Blank or whitespace-only text is reported as quantity "1": clearing the field
                // stores "" but sends "1", while "3" is both stored and sent.
                if(editable.toString().trim().length()>0)
                    mListener.onClick(position,item,editable.toString());
                else
                    mListener.onClick(position,item,"1");
            }
        });

    }


    @Override
    public int getItemCount() {
        return cartList.size();
    }
}
