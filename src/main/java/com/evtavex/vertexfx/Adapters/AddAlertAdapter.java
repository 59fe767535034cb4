/*
 * Lists market symbols with a checkbox each so the user can pick symbols, and can narrow the list
 * with a name search. Two list references are kept. mData is the full set captured at construction
 * and is the filter's source. LiveMarketList is what the rows show, and the filter replaces it.
 * Checking a box reports the item and its position in the shown list to the
 * AddAlertItemClickListener given to the constructor.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.SessionData;

import java.util.ArrayList;
import java.util.List;

public class AddAlertAdapter extends RecyclerView.Adapter<AddAlertAdapter.MyViewHolder> implements Filterable {

    /**
     * Rows currently displayed. Before any filter this is the same object as mData; after
     * filtering it is a new list.
     */
    private List<LiveMarketModel.D> LiveMarketList;
    /**
     * Unfiltered source for the filter. Only the constructor sets it, so setLiveMarketList changes
     * what is shown but not what later searches run over.
     */
    List<LiveMarketModel.D> mData;
    Context mContext;
    ValueFilter valueFilter;
    SessionData session;
    String one_touch_trade;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_symbol;
        LinearLayout layout_parent;
        CheckBox select ;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_symbol = (TextView) itemView.findViewById(R.id.txt_symbol);
            layout_parent = (LinearLayout)itemView.findViewById(R.id.layout_parent);
            select = (CheckBox) itemView.findViewById(R.id.select);
        }
    }

    public void setLiveMarketList(List<LiveMarketModel.D> liveMarketList) {
        LiveMarketList = liveMarketList;
    }

    public List<LiveMarketModel.D> getLiveMarkeyList() {
        return LiveMarketList;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so repeated getFilter calls share one filter.
        if (valueFilter == null) {
            valueFilter = new AddAlertAdapter.ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Case-insensitive substring match on the name: a constraint of "eur" keeps "EURUSD"
            // and "GBPEUR" but drops "USDJPY".
            if (constraint != null && constraint.length() > 0) {
                List<LiveMarketModel.D> filterList = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    if ((mData.get(i).getName().toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        filterList.add(mData.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mData.size();
                results.values = mData;
            }
            return results;

        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and redraws all rows; positions handed to
            // the listener afterwards index into this filtered list.
            LiveMarketList = (List<LiveMarketModel.D>) results.values;
            notifyDataSetChanged();
        }
    }

    public AddAlertAdapter(List<LiveMarketModel.D> LiveMarketList, Context mContext, AddAlertItemClickListener mListener) {
        this.LiveMarketList = LiveMarketList;
        this.mData = LiveMarketList;
        this.mContext = mContext;
        session = new SessionData(mContext);
        this.mListener = mListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_alert_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final LiveMarketModel.D item = LiveMarketList.get(position);
        holder.txt_symbol.setText(item.getName());

        // Check state is set from the model on every bind because the holder may be recycled from
        // a row with a different state.
        if(item.isSelected()){
            holder.select.setChecked(true);
        }
        else
        holder.select.setChecked(false);
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only hears when a box becomes checked; unchecking a box sends
                // nothing.
                if(holder.select.isChecked()){
                    mListener.onClick(item,position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return LiveMarketList.size();
    }

    /**
     * Receives checked items; the constructor sets it and row checkbox clicks call it.
     */
    public AddAlertItemClickListener mListener;

    public interface AddAlertItemClickListener {
        void onClick(LiveMarketModel.D item, int pos);
    }

}
