package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import android.view.View;

import com.evtavex.vertexfx.Model.LiveMarketModel.D;

import java.util.List;

/**
 * The market watch rows: EditSymbolAdapter's rows without their check box, where a tap on the bid
 * reports action 1 (sell) and a tap on the ask action 2 (buy).
 */
public class LiveMarketAdapter extends EditSymbolAdapter {

    public interface MarketWatchItemClickListener {
        void onClick(View v, int position, D item, int action);
    }

    MarketWatchItemClickListener mListener;

    public LiveMarketAdapter(List<D> hList, Context mContext, MarketWatchItemClickListener mListener) {
        super(hList, mContext);
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final D d = getLiveMarkeyList().get(position);
        // The check box is hidden on every row; these rows are tapped to trade, not picked.
        holder.select.setVisibility(View.GONE);
        // A group row (type "2"), which the search lists among the symbols, shows its name only.
        int prices = "2".equals(d.getType()) ? View.GONE : View.VISIBLE;
        // Visibility is set for both kinds of row, as a recycled holder may have last shown the
        // other kind.
        holder.layout_sell.setVisibility(prices);
        holder.layout_buy.setVisibility(prices);
        holder.txt_symbol_time.setVisibility(prices);
        holder.txt_spread.setVisibility(prices);
        // Group rows stop here, so the base bind and the trade listeners are skipped.
        if (prices == View.GONE) {
            holder.txt_symbol.setText(d.getName());
            return;
        }
        super.onBindViewHolder(holder, position);
        holder.layout_sell.setOnClickListener(v -> mListener.onClick(v, position, d, 1));
        holder.layout_buy.setOnClickListener(v -> mListener.onClick(v, position, d, 2));
    }
}
