/*
 * Displays account history rows (trades, pending orders and balance entries) in a RecyclerView,
 * each expandable to show ticket, commission, SL/TP and interest details. The single expandable
 * row is tracked by selectedPosition together with isOpen, and a tap flips them and rebinds the
 * whole list. Binding chooses labels, status and the amount source from the item's type code, and
 * shows profit/loss net of commission. A Filter narrows the shown list by symbol name while mData
 * keeps the full list.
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

import com.evtavex.vertexfx.Model.HistoryPojo.D;
import com.evtavex.vertexfx.Model.LiveMarketModel;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.MyViewHolder> implements Filterable {

    private List<D> HistoryList;
    public LiveMarketAdapter.MarketWatchItemClickListener mListener;
    List<D> mData;
    Context mContext;
    ValueFilter valueFilter;
    /**
     * Index of the last tapped row. It starts at 0, so isOpen applies to row 0 before any tap.
     */
    public int selectedPosition;
    /**
     * Whether the row at selectedPosition shows its child detail panel.
     */
    public boolean isOpen = false;

    public void setHistoryList(List<D> list) {
    }

    public List<D> getHistoryList() {
        return HistoryList;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * At first both fields point to the same list object.
     */
    public HistoryListAdapter(List<D> hList, Context mContext) {
        this.HistoryList = hList;
        this.mData = hList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The pip location of the row bound last; 0 for a row without one.
     */
    int pip;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final D d = HistoryList.get(position);

        // Only the selected row can be expanded and every other row collapses, so at most one
        // detail panel is open.
        if (position == selectedPosition) {
            if (isOpen) {
                holder.child.setVisibility(View.VISIBLE);
            } else {
                holder.child.setVisibility(View.GONE);
            }
        } else {
            holder.child.setVisibility(View.GONE);
        }


        // When commCalcType is 1, the commission is zeroed on the item itself. The detail panel
        // therefore shows 0, and the value skips the commission step.
        if (Constants.commCalcType == 1) {
            d.setCommission("0");
        }

        // Commission is compared as the text "0", so "0.00" still takes the numeric branch. Both
        // branches subtract the commission's magnitude. Profit 10.5 with commission 1.2 or -1.2
        // gives 9.3 either way.
        if (!d.getCommission().equalsIgnoreCase("0")) {
            float commission = 0.0f;
            if (Float.parseFloat(d.getCommission()) > 0) {
                commission = -Float.parseFloat(d.getCommission());
                commission = Float.parseFloat(d.getProfitLoss()) + commission;
                holder.txt_symbol_value.setText("" + Constants.roundOfVaueInc(String.valueOf(commission), 2));
            } else {
                commission = Float.parseFloat(d.getCommission());
                commission = Float.parseFloat(d.getProfitLoss()) + commission;
                holder.txt_symbol_value.setText("" + Constants.roundOfVaueInc(String.valueOf(commission), 2));
            }

        } else {
            // Only this branch catches exceptions. A parse failure in the commission branch
            // propagates out of the bind.
            try {
                holder.txt_symbol_value.setText(Constants.roundOfVaueInc(String.valueOf(d.getProfitLoss()), 2));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Colour is chosen from the displayed text: any "-" in it gives red, otherwise green.
        if (holder.txt_symbol_value.getText().toString().contains("-")) {
            holder.txt_symbol_value.setTextColor(mContext.getResources().getColor(R.color.red_text));
        } else {
            holder.txt_symbol_value.setTextColor(mContext.getResources().getColor(R.color.green_text));
        }

        // These four types get a DONE/CANCELLED status and no value. DONE applies only when the
        // reference price parses as a number above 0.
        if (d.getType().equalsIgnoreCase("SL")
                || d.getType().equalsIgnoreCase("BL")
                || d.getType().equalsIgnoreCase("BS")
                || d.getType().equalsIgnoreCase("SS")) {

            // An empty reference price counts as CANCELLED. Non-empty text that is not a number
            // throws NumberFormatException instead.
            if (d.getRefPrice().length() > 0) {
                if (Double.parseDouble(d.getRefPrice()) > 0) {
                    holder.text_status.setText("DONE");
                } else {
                    holder.text_status.setText("CANCELLED");
                }
            } else {
                holder.text_status.setText("CANCELLED");
            }

            if (d.getType().equalsIgnoreCase("SL")) {
                holder.txt_symbol_buy.setText("Sell Limit :");
            } else if (d.getType().equalsIgnoreCase("BL")) {
                holder.txt_symbol_buy.setText("Buy Limit :");
            } else if (d.getType().equalsIgnoreCase("BS")) {
                holder.txt_symbol_buy.setText("Buy Stop :");
            }
            if (d.getType().equalsIgnoreCase("SS")) {
                holder.txt_symbol_buy.setText("Sell Stop :");
            }
            // Pending-order rows show only their status and label, with no profit/loss value.
            holder.txt_symbol_value.setVisibility(View.GONE);
        } else {


            // A buySell of "1" is a buy. Any other value, including an empty one, is labelled a
            // sell.
            if (d.getBuySell().equalsIgnoreCase("1")) {
                holder.txt_symbol_buy.setText("Buy :");
                holder.txt_symbol_value.setVisibility(View.VISIBLE);
            } else {
                holder.txt_symbol_buy.setText("Sell  :");
                holder.txt_symbol_value.setVisibility(View.VISIBLE);
            }
            // Status is set only for "L"; other types show none.
            if (d.getType().equalsIgnoreCase("L")) {
                holder.text_status.setText("CLOSE");
                holder.txt_symbol_value.setVisibility(View.VISIBLE);
            } else {
                holder.text_status.setText("");
            }
        }
        holder.txt_symbol_date.setText(d.getDateTime());

        // A negative pip location is made positive by removing '-', so "-5" gives 5. The pip field
        // set here is also used for the SL/TP texts further down.
        if (d.getPipLocation() != null) {
            if (d.getPipLocation().contains("-")) {
                pip = Integer.parseInt(d.getPipLocation().replace("-", ""));
            } else {
                pip = Integer.parseInt(d.getPipLocation());
            }
            holder.txt_symbol_value_below.setText(Constants.roundOfValue(String.valueOf(d.getOpenSL()), pip) + " --> " + Constants.roundOfValue(String.valueOf(d.getCloseTP()), pip));
        } else {
            // With no pip location, 0 is passed as the rounding precision.
            pip = 0;
        }

        // This repeats the text set above.
        holder.txt_symbol_value_below.setText(Constants.roundOfValue(String.valueOf(d.getOpenSL()), pip) + " --> " + Constants.roundOfValue(String.valueOf(d.getCloseTP()), pip));
        // Trade and order types show the lot amount and symbol name. The five balance codes
        // instead show the DpWdAj amount under a fixed caption and hide the value layout and
        // buy/sell label.
        if (!d.getType().equalsIgnoreCase("DP")
                && !d.getType().equalsIgnoreCase("AJ")
                && !d.getType().equalsIgnoreCase("CI")
                && !d.getType().equalsIgnoreCase("WD")
                && !d.getType().equalsIgnoreCase("CO")) {
            holder.text_lot.setText(Constants.roundOfValue(String.valueOf(d.getAmount()), 2));
            holder.txt_symbol.setText(d.getSymbolName());
            holder.layoutValue.setVisibility(View.VISIBLE);
            holder.txt_symbol_buy.setVisibility(View.VISIBLE);
        } else {
            holder.text_lot.setText(Constants.roundOfValue(d.getDpWdAj(), 2));
            if (d.getType().equalsIgnoreCase("DP")) {
                holder.txt_symbol.setText("Deposit");
            } else if (d.getType().equalsIgnoreCase("WD")) {
                holder.txt_symbol.setText("Withdrawal");
            } else if (d.getType().equalsIgnoreCase("AJ")) {
                holder.txt_symbol.setText("Adjustment");
            } else if (d.getType().equalsIgnoreCase("CO")) {
                holder.txt_symbol.setText("Credit Out");
            } else if (d.getType().equalsIgnoreCase("CI")) {
                holder.txt_symbol.setText("Credit In");
            }

            holder.layoutValue.setVisibility(View.GONE);
            holder.txt_symbol_buy.setVisibility(View.GONE);
        }

        // These fill the detail panel, which is visible only while this row is expanded.
        holder.text_ids.setText(String.valueOf(d.getTicket()));
        holder.text_commission.setText(String.valueOf(d.getCommission()));
        holder.text_sl_amount.setText(Constants.roundOfValue(String.valueOf(d.getOpenSL()), pip));
        holder.text_tp_amount.setText(Constants.roundOfValue(String.valueOf(d.getCloseTP()), pip));
        holder.text_interest_amount.setText(String.valueOf(d.getInterest()));

        // Tapping the open row closes it and tapping the selected closed row reopens it. Tapping
        // another row opens that row, and the full rebind collapses the previous one. position is
        // the value captured when this row was bound.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPosition == position) {
                    if (isOpen) {
                        isOpen = false;
                    } else {
                        isOpen = true;
                    }
                } else {
                    isOpen = true;
                }
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return HistoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_symbol, txt_symbol_buy, txt_symbol_value, txt_symbol_value_below, txt_symbol_date,
                text_lot, text_ids, text_commission, text_sl_amount, text_tp_amount, text_interest_amount, text_status;
        LinearLayout parent, child, layoutValue;

        public MyViewHolder(View view) {
            super(view);
            txt_symbol = (TextView) view.findViewById(R.id.txt_symbol);
            txt_symbol_buy = (TextView) view.findViewById(R.id.txt_symbol_buy);
            txt_symbol_value = (TextView) view.findViewById(R.id.txt_symbol_value);
            txt_symbol_value_below = (TextView) view.findViewById(R.id.txt_symbol_value_below);
            txt_symbol_date = (TextView) view.findViewById(R.id.txt_symbol_date);
            text_lot = (TextView) view.findViewById(R.id.text_lot);
            text_ids = (TextView) view.findViewById(R.id.text_ids);
            text_commission = (TextView) view.findViewById(R.id.text_commission);
            text_sl_amount = (TextView) view.findViewById(R.id.text_sl_amount);
            text_tp_amount = (TextView) view.findViewById(R.id.text_tp_amount);
            text_interest_amount = (TextView) view.findViewById(R.id.text_interest_amount);
            parent = (LinearLayout) view.findViewById(R.id.layout_parent);
            child = (LinearLayout) view.findViewById(R.id.child);
            layoutValue = (LinearLayout) view.findViewById(R.id.layoutValue);
            text_status = (TextView) view.findViewById(R.id.text_status);

        }
    }

    /**
     * This interface takes a LiveMarketModel.D. The mListener field uses LiveMarketAdapter's
     * interface of the same name rather than this one.
     */
    public interface MarketWatchItemClickListener {
        void onClick(View view, int position, LiveMarketModel.D d);
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<D> filterList = new ArrayList<D>();
                for (int i = 0; i < mData.size(); i++) {
                    // Only the query is upper-cased and contains is case-sensitive, so "eur"
                    // matches "EURUSD" but not "EurUsd".
                    if ((mData.get(i).getSymbolName())
                            .contains(constraint.toString().toUpperCase())) {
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
            // selectedPosition and isOpen are kept, so the expanded index now refers to a row of
            // the newly shown list.
            HistoryList = (List<D>) results.values;
            notifyDataSetChanged();
        }

    }

}
