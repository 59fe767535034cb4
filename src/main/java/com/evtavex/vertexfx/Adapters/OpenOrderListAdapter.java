/*
 * Shows open orders in an open_order_item RecyclerView with symbol, side, profit or loss, prices,
 * id, SL, TP and time, and filters them by symbol through Filterable. mData keeps the list given
 * to the constructor while OpenList is what is on screen; ValueFilter builds a sublist from mData
 * on a worker thread and publishResults puts it in OpenList and rebinds. selectedPosition and
 * isOpen decide which single row shows its detail panel, and isSelectedAll sets every row's
 * checkbox through selectAll and unselectAll. A short touch on a row's check area passes the
 * position and item to the OpenOrderItemClickListener.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class OpenOrderListAdapter extends RecyclerView.Adapter<OpenOrderListAdapter.MyViewHolder> implements Filterable {

    public boolean isOpen = false;
    public OpenOrderItemClickListener mListener;
    public int selectedPosition;
    /**
     * Read on every bind to set each row's checkbox, so a per-row checked state is not kept across
     * rebinds.
     */
    public boolean isSelectedAll;
    /**
     * The unfiltered list the filter searches; it starts as the same list object as OpenList.
     */
    List<OpenPositionPojo.D> mData;
    Context mContext;
    ValueFilter valueFilter;
    int pip;
    /**
     * The rows on screen: either mData itself or a filtered ArrayList from ValueFilter.
     */
    private List<OpenPositionPojo.D> OpenList;

    public OpenOrderListAdapter(List<OpenPositionPojo.D> cartList, Context mContext,
                                OpenOrderItemClickListener listener) {
        this.OpenList = cartList;
        this.mData = cartList;
        this.mContext = mContext;
        mListener = listener;
    }

    /**
     * Returns the displayed list, which may be filtered, so the listener's positions index into
     * this list rather than mData.
     */
    public List<OpenPositionPojo.D> getOpenList() {
        return OpenList;
    }

    public void setOpenList(List<OpenPositionPojo.D> openList) {
    }

    @Override
    public Filter getFilter() {

        // Created on first request and reused, so every call returns the same ValueFilter.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    @Override
    public OpenOrderListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_order_item, parent, false);

        return new OpenOrderListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OpenOrderListAdapter.MyViewHolder holder, final int position) {
        // Nothing in this method catches exceptions, so a pip location that does not parse
        // propagates out of the bind.
        final OpenPositionPojo.D item = OpenList.get(position);
        // Both branches set the state so a recycled holder never keeps the previous row's check.
        if (!isSelectedAll)
            holder.select_item.setChecked(false);
        else
            holder.select_item.setChecked(true);

        holder.txt_symbol.setText(item.getSymbolName());

        if (item.getBuySell() != null) {
            if (item.getBuySell().equalsIgnoreCase("1")) {
                holder.txt_symbol_buy.setText("Buy" + " :");
            } else {
                holder.txt_symbol_buy.setText("Sell" + " :");
            }
        }

        // A null P/L leaves the text and colour the recycled holder last showed; otherwise any "-"
        // in the raw string gives red, for example "-0.50", and "0" gives green.
        if (item.getProfitLoss() != null) {
            Log.d("Adapter", "pl" + Constants.roundOfValue(item.getProfitLoss(), 2));
            holder.txt_symbol_value.setText(Constants.roundOfValue(item.getProfitLoss(), 2));
            if (item.getProfitLoss().contains("-")) {
                holder.txt_symbol_value.setTextColor(mContext.getResources().getColor(R.color.red_text));
            } else {
                holder.txt_symbol_value.setTextColor(mContext.getResources().getColor(R.color.green_text));
            }

        }

        // The prices are rounded to the pip location when there is one.
        if (item.getPipLocation() != null) {
            if (item.getPipLocation().contains("-"))
                pip = Integer.parseInt(item.getPipLocation().replace("-", ""));
            else
                pip = Integer.parseInt(item.getPipLocation());
            holder.txt_symbol_value_below.setText(Constants.roundOfValue(item.getOpenPrice(), pip) +
                    " --> " + Constants.roundOfValue(item.getCurrentPrice(), pip));
        } else {
            // Without a pip location the raw values are joined as they are; string concatenation
            // prints a null price as "null".
            holder.txt_symbol_value_below.setText(item.getOpenPrice() + " --> " + item.getCurrentPrice());
        }

        // Unlike commission and interest, amount, id, SL, TP and time are shown without a default
        // for missing values.
        holder.text_lot.setText(String.valueOf(item.getAmount()));
        holder.text_ids.setText(String.valueOf(item.getID()));
        // A null commission or interest shows as "0".
        holder.text_commission.setText(item.getCommission() == null ? "0" : String.valueOf(item.getCommission()));
        holder.text_sl_amount.setText(String.valueOf(item.getSL()));
        holder.text_tp_amount.setText(String.valueOf(item.getTP()));
        holder.text_interest_amount.setText(item.getInterest() == null ? "0" : String.valueOf(item.getInterest()));
        holder.text_time.setText(item.getTime());

        // Only the selected row may show its panel, so recycled holders of other rows are
        // collapsed.
        if (position == selectedPosition) {
            if (isOpen) {
                holder.child.setVisibility(View.VISIBLE);
            } else {
                holder.child.setVisibility(View.GONE);
            }
        } else {
            holder.child.setVisibility(View.GONE);
        }

        // The touch listener set on this same view below returns true for every event, so taps on
        // the header are handled there rather than here.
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

        // Consumes every touch on the check area and fires the listener on a tap: lift within 500
        // ms of the press with no move over 30 dp from the press point.
        holder.check_layout.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 500;
            private static final int MAX_CLICK_DISTANCE = 30;
            private static final int MAX_CLICK_DURATION_LONG = 1500;
            private long pressStartTime;
            private float pressedX;
            private float pressedY;
            private long startClickTime;
            private boolean stayedWithinClickDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        pressedX = event.getX();
                        pressedY = event.getY();
                        stayedWithinClickDistance = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The distance is in dp, so the threshold does not depend on screen
                        // density; once exceeded the press stays disqualified until the next
                        // ACTION_DOWN.
                        if (stayedWithinClickDistance && distance(pressedX, pressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                            stayedWithinClickDistance = false;
                        }
                        break;

                    }
                    case MotionEvent.ACTION_UP: {
                        @SuppressWarnings("unused")
                        long pressDuration = System.currentTimeMillis() - pressStartTime;

                        // For example, a 200 ms tap that moved 5 dp fires the listener; a 700 ms
                        // hold does not, however still it was.
                        if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {
                            // Click event has occured
                            mListener.onClick(position, item);
                        }

                        break;
                    }
                }
                return true;
            }
        });
        // On a tap within 500 ms and 30 dp this opens the panel of this row, or closes it when it
        // is open, and closes the panel of any other row.
        holder.parent.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 500;
            private static final int MAX_CLICK_DISTANCE = 30;
            private static final int MAX_CLICK_DURATION_LONG = 1500;
            private long pressStartTime;
            private float pressedX;
            private float pressedY;
            private long startClickTime;
            private boolean stayedWithinClickDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        pressedX = event.getX();
                        pressedY = event.getY();
                        stayedWithinClickDistance = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (stayedWithinClickDistance && distance(pressedX, pressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                            stayedWithinClickDistance = false;
                        }
                        break;

                    }
                    case MotionEvent.ACTION_UP: {
                        @SuppressWarnings("unused")
                        long pressDuration = System.currentTimeMillis() - pressStartTime;

                        if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {

                            // The panel is shown or hidden here at once, and the rebind after it
                            // applies the same state to every row, collapsing any other open
                            // panel.
                            if (isOpen && selectedPosition == position) {
                                holder.child.setVisibility(View.GONE);
                                isOpen = false;
                            } else {
                                holder.child.setVisibility(View.VISIBLE);
                                isOpen = true;
                            }
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                        break;

                    }
                }
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return OpenList.size();
    }

    /**
     * Only sets the flag and rebinds; the item listener is not called for any row.
     */
    public void selectAll() {
        Log.e("onClickSelectAll", "yes");
        isSelectedAll = true;
        notifyDataSetChanged();
    }

    /**
     * Clears every row's checkbox on the rebind; the per-row listener is not told.
     */
    public void unselectAll() {
        Log.e("onClickSelectAll", "yes");
        isSelectedAll = false;
        notifyDataSetChanged();
    }

    /**
     * Receives the position in the displayed list at bind time and the item bound there.
     */
    public interface OpenOrderItemClickListener {
        void onClick(int position, OpenPositionPojo.D item);
    }

    /**
     * Finds each child view once per inflated item so binds reuse the references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_symbol, txt_symbol_buy, txt_symbol_value, txt_symbol_value_below, txt_symbol_date,
                text_lot, text_ids, text_commission, text_sl_amount, text_tp_amount, text_interest_amount, text_time;
        LinearLayout parent;
        LinearLayout child;
        CheckBox select_item;
        LinearLayout check_layout;

        public MyViewHolder(View view) {
            super(view);
            txt_symbol = view.findViewById(R.id.txt_symbol);
            txt_symbol_buy = view.findViewById(R.id.txt_symbol_buy);
            txt_symbol_value = view.findViewById(R.id.txt_symbol_value);
            txt_symbol_value_below = view.findViewById(R.id.txt_symbol_value_below);
            txt_symbol_date = view.findViewById(R.id.txt_symbol_date);
            text_lot = view.findViewById(R.id.text_lot);
            text_ids = view.findViewById(R.id.text_ids);
            text_commission = view.findViewById(R.id.text_commission);
            text_sl_amount = view.findViewById(R.id.text_sl_amount);
            text_tp_amount = view.findViewById(R.id.text_tp_amount);
            text_interest_amount = view.findViewById(R.id.text_interest_amount);
            text_time = view.findViewById(R.id.text_time);
            parent = view.findViewById(R.id.layout_parent);
            child = view.findViewById(R.id.child);
            select_item = view.findViewById(R.id.select_item);
            check_layout = view.findViewById(R.id.check_layout);
        }
    }

    /**
     * Euclidean distance between two touch points in pixels, turned into dp: 45 px at density 1.5
     * gives 30 dp.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private float pxToDp(float px) {
        // Dividing by the pixels per dp of the display converts the pixel length to dp.
        return px / mContext.getResources().getDisplayMetrics().density;
    }

    //Filter for search
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Always searches mData, so narrowing a query from "eu" to "eur" or widening it back
            // works against the full list, not the last result.
            FilterResults results = new FilterResults();
            // A null or empty query gives back mData itself, restoring every row.
            if (constraint != null && constraint.length() > 0) {
                List<OpenPositionPojo.D> filterList = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    // Case-insensitive substring match on the symbol name; for example "usd"
                    // matches "EURUSD" and "USDJPY".
                    if ((mData.get(i).getSymbolName().toLowerCase()).contains(constraint.toString().toLowerCase())) {

                        filterList.add(mData.get(i));
                    }
                }
                // The count is set alongside the list, though publishResults below reads only the
                // list.
                results.count = filterList.size();
                results.values = filterList;
            } else {

                results.count = mData.size();
                results.values = mData;
            }
            return results;

        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread, so the list swap and rebind happen there;
            // selectedPosition is kept, so after filtering it points at whichever row now sits at
            // that index.
            OpenList = (List<OpenPositionPojo.D>) results.values;
            notifyDataSetChanged();
        }

    }


}
