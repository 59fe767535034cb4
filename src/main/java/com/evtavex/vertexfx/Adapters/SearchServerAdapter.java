/*
 * Lists ServerListPojo entries by company name in a RecyclerView and reports a tapped row through
 * ServerSelect. The field List holds the rows being shown, and mData holds the full list the
 * filter searches. Filtering keeps entries whose company name contains the typed text, ignoring
 * case, and publishes them into List before rebinding.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.SessionData;

import java.util.ArrayList;
import java.util.List;

public class SearchServerAdapter extends RecyclerView.Adapter<SearchServerAdapter.MyViewHolder> implements Filterable {
    /**
     * Named List, this field is the displayed list and is replaced by publishResults. mData keeps
     * the constructor's full list, which both fields alias at first.
     */
    private List<ServerListPojo> List;
    Context mContext;
    public ServerSelect mListener;
    List<ServerListPojo> mData;
    ValueFilter valueFilter;
    SessionData session;
    String one_touch_trade;

    public List<ServerListPojo> getList() {
        return List;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused afterwards.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }
    public SearchServerAdapter(List<ServerListPojo> list, Context context, ServerSelect listener) {
        this.List = list;
        this.mData = list;
        this.mContext = context;
        this.mListener = listener;
        session = new SessionData(mContext);

    }


    @Override
    public SearchServerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_spinner_items, parent, false);

        return new SearchServerAdapter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name;
        LinearLayout layout_parent;

        public MyViewHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.name);
            layout_parent = view.findViewById(R.id.layout_parent);

        }
    }


    @Override
    public void onBindViewHolder(final SearchServerAdapter.MyViewHolder holder, final int position) {

       // position indexes the current, possibly filtered, List, so the same index can point at
       // different servers after filtering.
       final ServerListPojo item = List.get(position);
        holder.txt_name.setText(item.getCompanyName());

       holder.layout_parent.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The position passed out indexes the current, possibly filtered, list, and item
               // is the server bound at that position.
               mListener.onClick(v,position,item);
           }
       });
    }

    public void setList(List<ServerListPojo> list) {
    }

    public interface ServerSelect {
        public void onClick(View view, int position,ServerListPojo serverListPojo);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return List != null ? List.size() : 0;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint publishes mData itself, so the full list reappears.
            if (constraint != null && constraint.length() > 0) {
                List<ServerListPojo> filterList = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {

                    // Case-insensitive substring test; for example, "ab" matches "xAbc".
                    // Lowercasing uses the default locale.
                    if (mData.get(i).getCompanyName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            // After this, getList and getItemCount reflect the filtered list rather than mData.
            List = (List<ServerListPojo>) results.values;
            notifyDataSetChanged();
        }


    }
}
