/*
 * Shows each OpenPositionPojo.D as a row in a RecyclerView. Each row has a label built from its
 * trans type and buy/sell code, a detail section that opens and closes on tap, a checkbox driven
 * by one select-all flag, and a tap detector that forwards to OpenOrderItemClickListener. OpenList
 * is what gets bound and counted, while mData keeps the full source that the filter searches. The
 * filter matches symbol names and publishes its result into OpenList. selectedPosition and isOpen
 * together decide which single row shows its detail, and every change rebinds all rows through
 * notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.List;

public class PendingOrderListAdapter extends RecyclerView.Adapter<PendingOrderListAdapter.MyViewHolder> implements Filterable {
    /**
     * OpenList starts as the same reference as mData, so the two lists differ only after
     * publishResults swaps in a filtered list.
     */
    private List<OpenPositionPojo.D> OpenList;
    List<OpenPositionPojo.D> mData;
    Context mContext;
    /**
     * Holds the absolute pip location of the most recently bound item, so it is overwritten on
     * every bind that has a pip location.
     */
    int pip;
    /**
     * Defaults to 0, so row 0 counts as selected before any tap, but it stays closed while isOpen
     * is false.
     */
    public int selectedPosition;
    public OpenOrderItemClickListener mListener;
    public boolean isOpen = false;
    ValueFilter valueFilter;

    public List<OpenPositionPojo.D> getOpenList() {
        return OpenList;
    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily once, and later calls return the same instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_symbol, txt_symbol_buy, txt_symbol_value, txt_symbol_value_below, txt_symbol_date, text_lot, text_ids,
                text_commission, text_sl_amount, text_tp_amount, text_interest_amount, text_time;
        LinearLayout child, parent;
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

    public void setOpenList(List<OpenPositionPojo.D> openList) {
    }


    /**
     * Both list fields alias the caller's list rather than copying it, so changes to that list
     * show after the next notify.
     */
    public PendingOrderListAdapter(List<OpenPositionPojo.D> openList, Context context, OpenOrderItemClickListener listener) {
        this.OpenList = openList;
        this.mData = openList;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * One flag covers every row, so a bind resets any checkbox the user toggled by hand to this
     * value.
     */
    public boolean isSelectedAll = false;

    @Override
    public PendingOrderListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_order_item, parent, false);

        return new PendingOrderListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PendingOrderListAdapter.MyViewHolder holder, final int position) {

        final OpenPositionPojo.D item = OpenList.get(position);
        // Holders are recycled, so the check state is set on every bind to avoid carrying over a
        // previous row's state.
        if (!isSelectedAll) {
            holder.select_item.setChecked(false);
        } else {
            holder.select_item.setChecked(true);
        }
        holder.txt_symbol.setText(item.getSymbolName());
        // For example, "LO" with code "-2" gives "Sell Stop :", and any other trans type with "2"
        // gives "Buy Manage :". A code outside the four leaves the recycled label text unchanged.
        if (item.getTransType().equalsIgnoreCase("LO")) {
            if (item.getBuySell() != null) {
                if (item.getBuySell().equalsIgnoreCase("1")) {
                    holder.txt_symbol_buy.setText("Buy Limit :");
                } else if (item.getBuySell().equalsIgnoreCase("-1")) {
                    holder.txt_symbol_buy.setText("Sell Limit :");
                } else if (item.getBuySell().equalsIgnoreCase("2")) {
                    holder.txt_symbol_buy.setText("Buy Stop :");
                } else if (item.getBuySell().equalsIgnoreCase("-2")) {
                    holder.txt_symbol_buy.setText("Sell Stop :");
        }
            }
        } else if (item.getBuySell() != null) {
            if (item.getBuySell().equalsIgnoreCase("1")) {
                holder.txt_symbol_buy.setText("Buy Manage :");
            } else if (item.getBuySell().equalsIgnoreCase("-1")) {
                holder.txt_symbol_buy.setText("Sell Manage :");
            } else if (item.getBuySell().equalsIgnoreCase("2")) {
                holder.txt_symbol_buy.setText("Buy Manage :");
            } else if (item.getBuySell().equalsIgnoreCase("-2")) {
                holder.txt_symbol_buy.setText("Sell Manage :");
            }
        }
        if (item.getCurrentPrice() != null) {
            holder.txt_symbol_value.setText((item.getCurrentPrice()));
        }
        // For example, "-3" becomes 3 by stripping the minus sign. parseInt throws
        // NumberFormatException if the text is not an integer.
        if (item.getPipLocation() != null) {
            if (item.getPipLocation().contains("-")) {
                pip = Integer.parseInt(item.getPipLocation().replace("-", ""));
            } else {
                pip = Integer.parseInt(item.getPipLocation());
            }
            // The lower value is hidden only when a pip location exists; otherwise its visibility
            // is left as the recycled view had it.
            holder.txt_symbol_value_below.setVisibility(View.GONE);
        }

        holder.text_lot.setText(String.valueOf(item.getAmount()));
        holder.text_ids.setText(String.valueOf(item.getID()));
        // String.valueOf on a null reference yields the text "null", which is why a null
        // commission is shown as "0".
        holder.text_commission.setText(String.valueOf(item.getCommission()).equals("null") ? "0" : String.valueOf(item.getCommission()));
        holder.text_sl_amount.setText(String.valueOf(item.getSL()));
        holder.text_tp_amount.setText(String.valueOf(item.getTP()));
        holder.text_interest_amount.setText(String.valueOf(item.getInterest()).equals("null") ? "0" : String.valueOf(item.getInterest()));
        holder.text_time.setText(item.getTime());


        // At most one row shows its detail: the selected row, and only while isOpen is true.
        if (position == selectedPosition) {
            if (isOpen) {
                holder.child.setVisibility(View.VISIBLE);
            } else {
                holder.child.setVisibility(View.GONE);
            }
        } else {
            holder.child.setVisibility(View.GONE);
        }

        // Tapping the selected row toggles it, while tapping another row opens that one. The full
        // rebind collapses the previously open row. position is the index captured at bind time.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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


        // A release counts as a click only if it comes within 500 ms of the press and the finger
        // never moved more than 30 dp. Returning true consumes every event on this layout.
        holder.check_layout.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 500;
            private static final int MAX_CLICK_DISTANCE = 30;
            private static final int MAX_CLICK_DURATION_LONG = 1500;
            private long pressStartTime;
            private long startClickTime;
            private float pressedX;
            private float pressedY;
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
                        // The distance is in dp. For example, at density 1.5, 45 px is exactly 30
                        // dp and still a click, while 46 px is about 30.7 dp and cancels it.
                        if (stayedWithinClickDistance && distance(pressedX, pressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                            stayedWithinClickDistance = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Duration is measured from the most recent ACTION_DOWN.
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {
                            // Short tap without moving counts as a click
                            mListener.onClick(position, item);
                        }
                        break;
                    }
                }
                return true;
            }

        });

    }

    /**
     * The Euclidean distance is converted to dp so the 30-unit threshold means the same physical
     * size on any screen density.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private float pxToDp(float px) {
        // density is pixels per dp; for example, 90 px at density 3.0 is 30 dp.
        return px / mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getItemCount() {
        // Counts the currently displayed list, which may be filtered.
        return OpenList.size();
    }

    public interface OpenOrderItemClickListener {
        public void onClick(int position, OpenPositionPojo.D orderPojo);
    }

    public void selectAll() {
        Log.e("onClickSelectAll", "yes");
        // Every visible row rebinds and takes its checkbox state from this flag.
        isSelectedAll = true;
        notifyDataSetChanged();
    }

    public void unselectAll() {
        Log.e("onClickSelectAll", "yes");
        // Every visible row rebinds and clears its checkbox.
        isSelectedAll = false;
        notifyDataSetChanged();
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns mData itself, restoring the full list.
            if (constraint != null && constraint.length() > 0) {
                List<OpenPositionPojo.D> filterList = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {

                    // Case-insensitive substring match on the symbol name; for example, "usd"
                    // matches "EURUSD". Lowercasing uses the default locale.
                    if (mData.get(i).getSymbolName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            // selectedPosition keeps its index, so after filtering it points at whatever item now
            // sits at that position.
            OpenList = (List<OpenPositionPojo.D>) results.values;
            notifyDataSetChanged();
        }


    }
}
