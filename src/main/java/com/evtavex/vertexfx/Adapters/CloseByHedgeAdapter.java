/*
 * Lists open positions by ID with a checkbox each. Each row's check state comes from the
 * position's own select flag. Both a row tap and checking its box report the position and its
 * index to the CloseByHedgeItemClickListener supplied at construction. The adapter only reads the
 * flags when binding and never changes them itself.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.R;

import java.util.List;

public class CloseByHedgeAdapter extends RecyclerView.Adapter<CloseByHedgeAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_ticket_id;
        CheckBox select_item;
        LinearLayout parent, child;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_ticket_id = (TextView) itemView.findViewById(R.id.txt_ticket_id);
            parent = (LinearLayout) itemView.findViewById(R.id.layout_parent);
            child = (LinearLayout) itemView.findViewById(R.id.child);
            select_item = (CheckBox) itemView.findViewById(R.id.select_item);
        }
    }

    public boolean isOpen;
    public boolean isSelectedAll;
    /**
     * Backing list, held by reference; the select flags on its items decide the check marks.
     */
    private List<OpenPositionPojo.D> OpenList;

    public List<OpenPositionPojo.D> getOpenList() {
        return OpenList;
    }

    public void setOpenList(List<OpenPositionPojo.D> openList) {
    }

    Context mContext;
    public CloseByHedgeAdapter(List<OpenPositionPojo.D> OpenList, Context mContext, CloseByHedgeItemClickListener mListener) {
        this.OpenList = OpenList;
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.close_by_hedge_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final OpenPositionPojo.D item = OpenList.get(position);
        holder.txt_ticket_id.setText(item.getID());

         // Set on every bind because a recycled holder keeps the previous row's check state.
         if(item.isSelect())
             holder.select_item.setChecked(true);
         else
             holder.select_item.setChecked(false);
        // A tap anywhere on the row always notifies the listener, whatever the box state.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            mListener.onClick(position,item);
            }
        });
        holder.select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkbox clicks notify only when the click leaves the box checked; unchecking is
                // not reported.
                if(holder.select_item.isChecked()) {
                    mListener.onClick(position, item);

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return OpenList.size();
    }

    /**
     * Receiver for row and checkbox events, set in the constructor; it must be non-null before any
     * click.
     */
    public CloseByHedgeItemClickListener mListener;

    public interface CloseByHedgeItemClickListener {
        void onClick(int pos, OpenPositionPojo.D item);
    }
}
