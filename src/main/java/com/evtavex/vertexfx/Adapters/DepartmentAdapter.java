/*
 * Lists departments by description with a checkbox each, reuses the close_by_hedge_item row
 * layout, and reports picks to a DeptItemClickListener. The check mark comes from one adapter
 * field, checkedPosition, not from a flag on each item. A checkbox click sets that field, so at
 * most one row binds as checked.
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

import com.evtavex.vertexfx.Model.DepartmentPojo;
import com.evtavex.vertexfx.R;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.MyViewHolder> {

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
    private List<DepartmentPojo.D> deptList;

    public List<DepartmentPojo.D> getdeptList() {
        return deptList;
    }

    public void setdeptList(List<DepartmentPojo.D> deptList) {
    }

    Context mContext;
    /**
     * Position of the last row whose box was checked. -1 means none, so no row binds as checked
     * until the user checks one.
     */
    int checkedPosition = -1;
    public DepartmentAdapter(List<DepartmentPojo.D> OpenList, Context mContext, DeptItemClickListener mListener) {
        this.deptList = OpenList;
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

        final DepartmentPojo.D item = deptList.get(position);
        // Only the row checked last shows a check, whichever view it is bound to.
        holder.select_item.setChecked(position == checkedPosition);
        // The ID TextView of the shared layout holds the department description here.
        holder.txt_ticket_id.setText(item.getDeptDesc());

        // Row taps notify the listener without touching checkedPosition, so a tap does not move
        // the check mark.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.onClick(position,item);
            }
        });
        holder.select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click that leaves the box checked records the position and notifies the
                // listener; unchecking changes neither.
                if(holder.select_item.isChecked()){
                    checkedPosition = position;
                    mListener.onClick(position,item);
                }


            }
        });

    }


    @Override
    public int getItemCount() {
        return deptList.size();
    }

    /**
     * Receiver for both row and checkbox events, set by the constructor.
     */
    public DeptItemClickListener mListener;

    public interface DeptItemClickListener {
        void onClick(int pos, DepartmentPojo.D item);
    }
}
