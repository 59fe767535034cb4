/*
 * Binds a list of OpenPositionPojo.D rows to net_trade_item views in a RecyclerView, showing
 * symbol, side, profit or loss coloured by its sign, prices rounded to each row's pip location,
 * and an optional net hedge line. One row at a time can show its detail panel; selectedPosition
 * and isOpen hold that state for the whole adapter, and a tap on a row header changes it and
 * rebinds every row. A short, nearly still touch on a row's check area or checkbox passes the
 * bound position and item to the NetTradeItemClickListener. The pip field is rewritten at the top
 * of each bind, before any price on that row is formatted.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.OpenPositionPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;

import java.util.List;

public class NetTradeListAdapter extends RecyclerView.Adapter<NetTradeListAdapter.MyViewHolder> {

    /**
     * True when the row at selectedPosition has its child panel shown; it means nothing apart from
     * selectedPosition.
     */
    public boolean isOpen = false;
    public NetTradeListAdapter.NetTradeItemClickListener mListener;
    /**
     * Starts at 0 with isOpen false, so no panel is shown; a first tap on row 0 goes through the
     * same-row branch and flips isOpen to true, which gives the same result as a first tap on any
     * other row.
     */
    public int selectedPosition;
    Context mContext;
    /**
     * Decimal places for the row being bound; shared by all binds, so between calls it holds the
     * value of the last row bound.
     */
    int pip;
    /**
     * The rows on screen; getItemCount reads its size on every layout, so it must not be null.
     */
    private List<OpenPositionPojo.D> OpenList;

    public NetTradeListAdapter(List<OpenPositionPojo.D> cartList, Context mContext,
                               NetTradeItemClickListener listener) {
        this.OpenList = cartList;
        this.mContext = mContext;
        mListener = listener;
    }

    public List<OpenPositionPojo.D> getOpenList() {
        return OpenList;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must send a
     * change notification afterwards for the rows to be redrawn.
     */
    public void setOpenList(List<OpenPositionPojo.D> openList) {
        this.OpenList = openList;
    }

    @Override
    public NetTradeListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.net_trade_item, parent, false);

        return new NetTradeListAdapter.MyViewHolder(itemView);
    }

    /**
     * The whole bind sits in one try block; the amount and P/L are rounded without parsing, so
     * that a null or non-numeric one stops nothing bound below it.
     */
    @Override
    public void onBindViewHolder(NetTradeListAdapter.MyViewHolder holder, final int position) {
        try {
            // The position is only valid against the list as it stands at bind time; the listeners
            // below capture both the position and this item.
            OpenPositionPojo.D item = OpenList.get(position);

            // The minus sign is stripped, so "-5" and "5" both give 5 decimal places; a
            // non-numeric value throws and is caught below. A row without one rounds to 0.
            if (item.getPipLocation() != null) {
                if (item.getPipLocation().contains("-"))
                    pip = Integer.parseInt(item.getPipLocation().replace("-", ""));
                else
                    pip = Integer.parseInt(item.getPipLocation());
            } else {
                pip = 0;
            }

            // Both branches set both properties because holders are recycled; INVISIBLE keeps the
            // checkbox's space, so delivery and non-delivery rows line up.
            if (item.isDelivery()) {
                holder.select_item.setVisibility(View.VISIBLE);
                holder.layout_check.setEnabled(true);
            } else {
                holder.select_item.setVisibility(View.INVISIBLE);
                holder.layout_check.setEnabled(false);
            }

            holder.txt_symbol.setText(item.getSymbolName());

            // With a null side neither branch runs, so the label keeps whatever text the recycled
            // holder last showed.
            if (item.getBuySell() != null) {
                if (item.getBuySell().equalsIgnoreCase("1")) {
                    holder.txt_symbol_buy.setText("Buy" + " :");
                } else {
                    holder.txt_symbol_buy.setText("Sell" + " :");
                }
            }

            // The colour comes from the raw string, not the rounded one: any "-" gives red, while
            // "0" or a positive value gives green.
            if (item.getProfitLoss() != null) {
                holder.txt_symbol_value.setText(Constants.roundOfValue(item.getProfitLoss(), 2));
                if (item.getProfitLoss().contains("-")) {
                    holder.txt_symbol_value.setTextColor(mContext.getResources().getColor(R.color.red_text));
                } else {

                    holder.txt_symbol_value.setTextColor(mContext.getResources().getColor(R.color.green_text));
                }

            } else {
                holder.txt_symbol_value.setText("");
            }
            // Open and current prices share one pip value, so both sides of the arrow show the
            // same number of decimals.
            holder.txt_symbol_value_below.setText(Constants.roundOfValue(item.getOpenPrice(), pip) +
                    " --> " + Constants.roundOfValue(item.getCurrentPrice(), pip));

            holder.text_lot.setText(Constants.roundOfValue(item.getAmount(), 2));
            // The rounded open price is parsed back to a double and always printed with five
            // decimals, whatever pip is; for example a rounded "1.2" shows as "1.20000". A rounded
            // value that does not parse throws here, and the catch below leaves the rest of the
            // row unbound.
            holder.text_avg_open_price.setText(String.format("%.5f",
                    Double.parseDouble(Constants.roundOfValue(item.getOpenPrice(), pip))));
            holder.text_commission.setText(String.valueOf(item.getCommission()));
            holder.text_current_price.setText(String.valueOf(Constants.roundOfValue(item.getCurrentPrice(), pip)));
            holder.text_interest_amount.setText(String.valueOf(item.getInterest()));

            // Only the selected row may show its panel; every other holder is collapsed so a
            // recycled view never keeps an expanded panel.
            if (position == selectedPosition) {
                if (isOpen) {
                    holder.child.setVisibility(View.VISIBLE);
                } else {
                    holder.child.setVisibility(View.GONE);
                }
            } else {
                holder.child.setVisibility(View.GONE);
            }

            // Replaced on each bind with the new position captured. A tap on the selected row
            // toggles its panel; a tap on another row opens that row and makes it the selected
            // one.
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
                    // A full rebind is needed because the row that was open before must also be
                    // collapsed, and it may be any visible row.
                    notifyDataSetChanged();

                }
            });

            // INVISIBLE keeps the hedge line's space so rows keep the same height whether or not
            // they show a hedge.
            if (item.isHedgedisplay()) {
                holder.hedge_txt.setText("Net Hedge : " + Constants.roundOfVaueInc(item.getHedge(), 2));
                holder.hedge_txt.setVisibility(View.VISIBLE);
            } else {
                holder.hedge_txt.setVisibility(View.INVISIBLE);
                holder.hedge_txt.setText("");
            }

            // Returning true for every event consumes the whole gesture, so the layout gets no
            // ordinary click handling and a tap is decided here: lift within 500 ms of the press
            // with no move over 30 dp.
            holder.layout_check.setOnTouchListener(new View.OnTouchListener() {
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
                            // Distance is in dp so the 30 threshold means the same physical
                            // movement on any screen density; once the finger leaves that circle
                            // the press stays disqualified until the next ACTION_DOWN.
                            if (stayedWithinClickDistance && distance(pressedX, pressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                                stayedWithinClickDistance = false;
                            }
                            break;

                        }
                        case MotionEvent.ACTION_UP: {
                            @SuppressWarnings("unused")
                            long pressDuration = System.currentTimeMillis() - pressStartTime;

                            // For example, a 300 ms press that drifted 10 dp fires the listener,
                            // while a 600 ms press or a 40 dp drift does not.
                            if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {
                                // Click event has occurred
                                mListener.onClick(position, item);
                            }

                            break;
                        }
                    }
                    return true;
                }
            });

            // Same tap detection on the checkbox itself; since this listener consumes every touch,
            // the CheckBox's own touch handling does not run and a touch does not toggle it.
            holder.select_item.setOnTouchListener(new View.OnTouchListener() {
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
                                // Click event has occurred
                                mListener.onClick(position, item);
                            }

                            break;
                        }
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            // Any exception ends the bind at that point, leaving the remaining views of this
            // holder with what it last showed; only the stack trace is printed.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return OpenList.size();
    }

    /**
     * Receives the adapter position at bind time and the item bound there.
     */
    public interface NetTradeItemClickListener {
        void onClick(int position, OpenPositionPojo.D item);
    }

    /**
     * Looks each child view up once per inflated item so binds do not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_symbol, txt_symbol_buy, txt_symbol_value, txt_symbol_value_below, txt_symbol_date,
                text_lot, text_avg_open_price, text_commission, text_current_price, text_interest_amount,
                hedge_txt;
        LinearLayout parent;
        LinearLayout child;
        CheckBox select_item;
        LinearLayout layout_check;


        public MyViewHolder(View view) {
            super(view);
            txt_symbol = view.findViewById(R.id.txt_symbol);
            txt_symbol_buy = view.findViewById(R.id.txt_symbol_buy);
            txt_symbol_value = view.findViewById(R.id.txt_symbol_value);
            txt_symbol_value_below = view.findViewById(R.id.txt_symbol_value_below);
            txt_symbol_date = view.findViewById(R.id.txt_symbol_date);
            text_lot = view.findViewById(R.id.text_lot);
            text_avg_open_price = view.findViewById(R.id.text_avg_open_price);
            text_commission = view.findViewById(R.id.text_commission);
            text_current_price = view.findViewById(R.id.text_current_price);
            text_interest_amount = view.findViewById(R.id.text_interest_amount);
            hedge_txt = view.findViewById(R.id.hedge_txt);
            parent = view.findViewById(R.id.layout_parent);
            child = view.findViewById(R.id.child);
            select_item = view.findViewById(R.id.select_item);
            layout_check = view.findViewById(R.id.layout_check);

        }
    }

    /**
     * Straight-line distance between two touch points, returned in dp: 60 px at density 2.0 gives
     * 30 dp, exactly the threshold, which still counts as a tap.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private float pxToDp(float px) {
        // Display density is pixels per dp, so dividing converts pixels to dp; at density 3.0, 90
        // px becomes 30 dp.
        return px / mContext.getResources().getDisplayMetrics().density;
    }

}
