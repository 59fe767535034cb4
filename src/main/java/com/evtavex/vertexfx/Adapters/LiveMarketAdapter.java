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

import com.evtavex.vertexfx.Model.LiveMarketModel.D;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The market watch rows: a symbol's bid and ask, coloured by the last move, with spread, time,
 * high and low in the pro view. A tap on the bid reports action 1 (sell), on the ask 2 (buy).
 */
public class LiveMarketAdapter extends RecyclerView.Adapter<LiveMarketAdapter.MyViewHolder> implements Filterable {

    public interface MarketWatchItemClickListener {
        void onClick(View v, int position, D item, int action);
    }

    /**
     * The list shown; the filter replaces it with its result. mData is the full list it searches.
     */
    private List<D> LiveMarketList;
    List<D> mData;
    Context mContext;
    MarketWatchItemClickListener mListener;
    ValueFilter valueFilter;

    public LiveMarketAdapter(List<D> hList, Context mContext, MarketWatchItemClickListener mListener) {
        this.LiveMarketList = hList;
        this.mData = hList;
        this.mContext = mContext;
        this.mListener = mListener;
    }

    public void setLiveMarketList(List<D> LiveMarketList) {
        this.LiveMarketList = LiveMarketList;
    }

    public List<D> getLiveMarkeyList() {
        return LiveMarketList;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_symbol_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final D d = LiveMarketList.get(position);
        holder.select.setVisibility(View.GONE);
        if (d.getLastQuoteTime() != null) {
            String[] date = d.getLastQuoteTime().split("\\s+");
            holder.txt_symbol_time.setText(date[date.length - 1]);
        }
        holder.txt_symbol.setText(d.getName());
        // A group row (type "2"), which the search lists among the symbols, has no prices.
        int prices = "2".equals(d.getType()) ? View.GONE : View.VISIBLE;
        holder.layout_sell.setVisibility(prices);
        holder.layout_buy.setVisibility(prices);
        if (prices == View.GONE) return;
        int pipLocation = Math.abs(Integer.parseInt(d.getPipLocation()));
        double spread = Math.pow(10, pipLocation) * (Double.parseDouble(d.getAsk()) - Double.parseDouble(d.getBid()));
        holder.txt_bid.setText(Constants.roundOfValue(d.getBid(), pipLocation));
        holder.txt_ask.setText(Constants.roundOfValue(d.getAsk(), pipLocation));
        holder.txt_bid_low.setText("L " + Constants.roundOfValue(d.getLow(), pipLocation));
        holder.txt_ask_low.setText("H " + Constants.roundOfValue(d.getHigh(), pipLocation));
        holder.txt_spread.setText("Spread :" + String.format("%.0f", spread));

        int pro = MainActivity.market_view_switch.isChecked() ? View.VISIBLE : View.GONE;
        holder.txt_spread.setVisibility(pro);
        holder.txt_symbol_time.setVisibility(pro);
        holder.txt_bid_low.setVisibility(pro);
        holder.txt_ask_low.setVisibility(pro);

        holder.txt_bid.setTextColor(colour(d.getBidColour()));
        holder.txt_ask.setTextColor(colour(d.getAskColour()));

        holder.layout_sell.setOnClickListener(v -> mListener.onClick(v, position, d, 1));
        holder.layout_buy.setOnClickListener(v -> mListener.onClick(v, position, d, 2));
    }

    private int colour(String name) {
        if ("green".equalsIgnoreCase(name)) return mContext.getResources().getColor(R.color.green_text);
        if ("red".equalsIgnoreCase(name)) return mContext.getResources().getColor(R.color.red_text);
        return mContext.getResources().getColor(R.color.text_dark);
    }

    @Override
    public int getItemCount() {
        return LiveMarketList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_symbol_time, txt_symbol, txt_spread, txt_bid, txt_ask, txt_bid_low, txt_ask_low;
        LinearLayout layout_buy, layout_sell;
        CheckBox select;

        public MyViewHolder(View view) {
            super(view);
            txt_symbol_time = (TextView) view.findViewById(R.id.txt_symbol_time);
            txt_symbol = (TextView) view.findViewById(R.id.txt_symbol);
            txt_spread = (TextView) view.findViewById(R.id.txt_spread);
            txt_bid = (TextView) view.findViewById(R.id.txt_bid);
            txt_bid_low = (TextView) view.findViewById(R.id.txt_bid_low);
            txt_ask = (TextView) view.findViewById(R.id.txt_ask);
            txt_ask_low = (TextView) view.findViewById(R.id.txt_ask_low);
            layout_buy = (LinearLayout) view.findViewById(R.id.layout_buy);
            layout_sell = (LinearLayout) view.findViewById(R.id.layout_sell);
            select = (CheckBox) view.findViewById(R.id.select);
        }
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<D> filterList = new ArrayList<D>();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            LiveMarketList = (List<D>) results.values;
            notifyDataSetChanged();
        }
    }
}
