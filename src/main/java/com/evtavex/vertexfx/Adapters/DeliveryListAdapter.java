/*
 * Shows deliverable items with an image and details, plus a button that adds the item to the cart
 * or removes it. The button label mirrors the item's added flag. A click flips that flag on the
 * item itself, tells the DeliveryItemClickListener the new state and redraws the list so the label
 * follows.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtavex.vertexfx.Model.DeliveryPojo;
import com.evtavex.vertexfx.R;

import java.util.List;

public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.MyViewHolder> {
    private List<DeliveryPojo.D> deliveryList;
    Context mContext;

    public List<DeliveryPojo.D> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<DeliveryPojo.D> deliveryList) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewNumber,textViewName,textViewWeight,textViewDesc;
        ImageView imageView;
        Button btn_addcart;
        LinearLayout layout_parent;
        public MyViewHolder(View itemView) {
            super(itemView);
            textViewNumber = (TextView)itemView.findViewById(R.id.textViewNumber);
            textViewName = (TextView)itemView.findViewById(R.id.textViewName);
            textViewWeight = (TextView)itemView.findViewById(R.id.textViewWeight);
            textViewDesc = (TextView)itemView.findViewById(R.id.textViewDesc);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            btn_addcart = (Button) itemView.findViewById(R.id.btn_addcart);
        }
    }


   public DeliveryItemClickListener mListener;
    public interface DeliveryItemClickListener {
        void onClick(int pos, DeliveryPojo.D item, int added);
    }
    /**
     * The list is held by reference, so flag changes made on click are visible to any holder of
     * the same list.
     */
    public DeliveryListAdapter(List<DeliveryPojo.D> DeliveryList, Context mContext, DeliveryItemClickListener mListener) {
        this.deliveryList = DeliveryList;
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public DeliveryListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_item, parent, false);

        return new DeliveryListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeliveryListAdapter.MyViewHolder holder, final int position) {

        final DeliveryPojo.D item = deliveryList.get(position);
        // The label is chosen on each bind from the flag: added items offer removal, others offer
        // adding.
        if(item.isAdded())
        {
            holder.btn_addcart.setText("Remove from Cart");
        }
        else
            holder.btn_addcart.setText("Add to Cart");

        holder.textViewNumber.setText("Item Number :"+item.getItemNumber());
        holder.textViewName.setText("Item Name :"+item.getItemName());
        holder.textViewWeight.setText("Item Weight:"+item.getItemWeight());
        // getItemDesc must not return null, since trim is called on it directly.
        holder.textViewDesc.setText(""+item.getItemDesc().trim());
        Glide.with(mContext).load(item.getImageLink()).centerCrop().into(holder.imageView);
        holder.btn_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // result encodes the new state for the listener: 1 when the click added the item,
                // 0 when it removed it.
                int result = 0;
                if(item.isAdded())
                {
                    item.setAdded(false);
                    result =0;
                }
                else {
                    item.setAdded(true);
                    result =1;

                }
                // The listener is told before the redraw and sees the flag already updated.
                mListener.onClick(position,item,result);
                // Rebinding every row is what switches this button's label to match the flipped
                // flag.
                notifyDataSetChanged();

            }
        });

    }


    @Override
    public int getItemCount() {
        return deliveryList.size();
    }
}
