/*
 * Displays market quotes in a RecyclerView where each row carries a checkbox for picking symbols,
 * and filters the rows by name. It keeps two references: mData is the full list given to the
 * constructor, and LiveMarketList is what the rows show and what the filter replaces. Selection is
 * stored on the D items themselves, and filtered lists hold those same objects, so a tick made
 * while filtered is visible in mData too. Row layout depends on the static
 * MainActivity.market_view_switch, read on each bind.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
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
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Views.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class EditSymbolAdapter extends RecyclerView.Adapter<EditSymbolAdapter.MyViewHolder> implements Filterable {

    /**
     * The rows currently shown. It starts as the constructor's list and is replaced by filter
     * results or by setLiveMarketList.
     */
    private List<D> LiveMarketList;
    /**
     * The full list the filter searches. It is set only in the constructor, so setLiveMarketList
     * does not change what filtering searches.
     */
    List<D> mData;
    Context mContext;
    SessionData session;
    ValueFilter valueFilter;

    public void setLiveMarketList(List<D> LiveMarketList) {
        this.LiveMarketList = LiveMarketList;
    }

    /**
     * Returns the shown list, so while a filter is active it holds only the matching rows.
     */
    public List<D> getLiveMarkeyList() {
        return LiveMarketList;
    }


    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused afterwards.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    /**
     * At first both fields point to the same list object.
     */
    public EditSymbolAdapter(List<D> hList, Context mContext) {
        this.LiveMarketList = hList;
        this.mData = hList;
        this.mContext = mContext;
        session = new SessionData(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_symbol_item, parent, false);

        return new MyViewHolder(itemView);
    }

    String one_touch_trade;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final D d = LiveMarketList.get(position);
        one_touch_trade = session.getObjectAsString("one_click_trade");


        String lastQuoteTime = d.getLastQuoteTime();
        if (lastQuoteTime != null) {
            // Splits on whitespace and shows the second token, for example the time part of a
            // value written as a date, a space and a time. A value without whitespace makes
            // date[1] throw ArrayIndexOutOfBoundsException.
            String[] date = lastQuoteTime.split("\\s+");
            String symbol_time = date[1];
            holder.txt_symbol_time.setText(symbol_time);

        }

        holder.txt_symbol.setText(d.getName());
        // Ask and bid arrive as strings. A non-numeric value throws NumberFormatException here.
        Double diff = Double.parseDouble(d.getAsk()) - Double.parseDouble(d.getBid());
        int pipLocation=Integer.parseInt(d.getPipLocation());

        // A negative pip location is used by its magnitude, so -4 and 4 both give 4.
        if(pipLocation<0){
            pipLocation=Math.abs(pipLocation);
        }

        // spread expressed in pips
        Double pip = Math.pow(10, pipLocation) * diff;
        // pipLocation is passed as the rounding precision for bid, ask, low and high.
        holder.txt_bid.setText("" + Constants.roundOfValue(d.getBid(), pipLocation));
        holder.txt_bid_low.setText("L  " + Constants.roundOfValue(d.getLow(), pipLocation));
        // Worked example: ask 1.1002, bid 1.1000 and pipLocation 4 give diff 0.0002 × 10^4 = 2,
        // and %.0f prints "Spread :2".
        holder.txt_spread.setText("Spread :" + String.format("%.0f", (pip)));
        holder.txt_ask.setText("" + Constants.roundOfValue(d.getAsk(), pipLocation));
        holder.txt_ask_low.setText("H " + Constants.roundOfValue(d.getHigh(), pipLocation));

            // When checked, the row shows spread, time, high and low with a 13sp symbol. When
            // unchecked, those views are hidden and the symbol drops to 11sp. Toggling the switch
            // only takes effect on rows that are bound again.
            if (MainActivity.market_view_switch.isChecked()) {
                holder.txt_spread.setVisibility(View.VISIBLE);
                holder.txt_symbol_time.setVisibility(View.VISIBLE);
                holder.txt_symbol.setTextSize(13);
                holder.txt_ask_top.setVisibility(View.VISIBLE);
                holder.txt_ask_low.setVisibility(View.VISIBLE);
                holder.txt_bid_top.setVisibility(View.VISIBLE);
                holder.txt_bid_low.setVisibility(View.VISIBLE);
            } else {
                holder.txt_spread.setVisibility(View.GONE);
                holder.txt_symbol_time.setVisibility(View.GONE);
                holder.txt_symbol.setTextSize(11);
                holder.txt_ask_top.setVisibility(View.GONE);
                holder.txt_ask_low.setVisibility(View.GONE);
                holder.txt_bid_top.setVisibility(View.GONE);
                holder.txt_bid_low.setVisibility(View.GONE);
            }

        // Only "green" and "red" (any case) change the colour. Any other value leaves the text
        // colour the view already had.
        if (d.getBidColour().equalsIgnoreCase("green")) {
            holder.txt_bid.setTextColor(mContext.getResources().getColor(R.color.green_text));
        } else if (d.getBidColour().equalsIgnoreCase("red")) {
            holder.txt_bid.setTextColor(mContext.getResources().getColor(R.color.red_text));
        }

        if (d.getAskColour().equalsIgnoreCase("green")) {
            holder.txt_ask.setTextColor(mContext.getResources().getColor(R.color.green_text));
        } else if (d.getAskColour().equalsIgnoreCase("red")) {
            holder.txt_ask.setTextColor(mContext.getResources().getColor(R.color.red_text));
        }

        // The checkbox state comes from the model on every bind, so a recycled row does not keep
        // another item's tick.
        if (d.isSelected()) {
            holder.select.setChecked(true);
        } else {
            holder.select.setChecked(false);
        }

        // The checkbox's new state is written back to the item at this position in the shown list.
        // notifyDataSetChanged then rebinds every row.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.select.isChecked()) {
                    LiveMarketList.get(position).setSelected(true);
                } else {
                    LiveMarketList.get(position).setSelected(false);
                }
                //notify adapter here
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return LiveMarketList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_symbol_time, txt_symbol, txt_spread, txt_bid, txt_ask, txt_bid_top, txt_bid_low, txt_ask_top, txt_ask_low;
        LinearLayout layout_parent, layout_buy, layout_sell, layout_buy_inner, layout_sell_inner;
        CheckBox select;

        public MyViewHolder(View view) {
            super(view);
            txt_symbol_time = (TextView) view.findViewById(R.id.txt_symbol_time);
            txt_symbol = (TextView) view.findViewById(R.id.txt_symbol);
            txt_spread = (TextView) view.findViewById(R.id.txt_spread);
            txt_bid = (TextView) view.findViewById(R.id.txt_bid);
            txt_bid_top = (TextView) view.findViewById(R.id.txt_bid_top);
            txt_bid_low = (TextView) view.findViewById(R.id.txt_bid_low);
            txt_ask = (TextView) view.findViewById(R.id.txt_ask);
            txt_ask_top = (TextView) view.findViewById(R.id.txt_ask_top);
            txt_ask_low = (TextView) view.findViewById(R.id.txt_ask_low);
            layout_parent = (LinearLayout) view.findViewById(R.id.layout_parent);
            layout_buy = (LinearLayout) view.findViewById(R.id.layout_buy);
            layout_sell = (LinearLayout) view.findViewById(R.id.layout_sell);
            layout_buy_inner = (LinearLayout) view.findViewById(R.id.layout_buy_inner);
            layout_sell_inner = (LinearLayout) view.findViewById(R.id.layout_sell_inner);
            select = (CheckBox) view.findViewById(R.id.select);
        }
    }

    /**
     * The loop runs over the shown list, so with a filter active only the matching items become
     * selected.
     */
    public void selectAll() {
        Log.e("onClickSelectAll", "yes");
        for (int i = 0; i < LiveMarketList.size(); i++) {
            LiveMarketList.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * This clears selection only on the shown items, the same way selectAll sets it.
     */
    public void unselectAll() {
        Log.e("onClickSelectAll", "yes");
        for (int i = 0; i < LiveMarketList.size(); i++) {
            LiveMarketList.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches names against the query as a case-insensitive substring.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full mData list.
            if (constraint != null && constraint.length() > 0) {
                List<D> filterList = new ArrayList<D>();
                for (int i = 0; i < mData.size(); i++) {
                    // Both sides are lower-cased, so the query "usd" matches "EURUSD".
                    if ((mData.get(i).getName().toLowerCase())
                            .contains(constraint.toString().toLowerCase())) {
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
            // The shown list is replaced and mData is left untouched, so clearing the query
            // restores every item.
            LiveMarketList = (List<D>) results.values;
            notifyDataSetChanged();
        }

    }

}
