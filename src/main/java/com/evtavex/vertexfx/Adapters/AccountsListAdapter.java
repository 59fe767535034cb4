/*
 * Shows a list of trading accounts in a RecyclerView, one account_item row per entry. The holder
 * looks up its row views once, onBindViewHolder fills each row from the account at that position,
 * and getItemCount reports the size of the list passed to the constructor, which the adapter holds
 * by reference.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.ClientPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.Constants;

import java.util.List;

public class AccountsListAdapter extends RecyclerView.Adapter<AccountsListAdapter.MyViewHolder> {
    /**
     * Backing list for binding and counting; it must be non-null, since getItemCount calls size on
     * it directly.
     */
    private List<ClientPojo.D.Account> AccountList;
    Context mContext;

    public List<ClientPojo.D.Account> getAccountList() {
        return AccountList;
    }

    public void setAccountList(List<ClientPojo.D.Account> accountList) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_id,txt_user;
        LinearLayout layout_parent;
        ImageView tick;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_id = (TextView)itemView.findViewById(R.id.txt_id);
            txt_user = (TextView)itemView.findViewById(R.id.txt_user);
            layout_parent = (LinearLayout)itemView.findViewById(R.id.layout_parent);
            tick = (ImageView)itemView.findViewById(R.id.tick);
        }
    }


    public AccountsListAdapter(List<ClientPojo.D.Account> AccountList, Context mContext) {
        this.AccountList = AccountList;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final ClientPojo.D.Account item = AccountList.get(position);
        // Concatenating with an empty string turns the account ID into its string form before it
        // reaches setText.
        holder.txt_id.setText(""+item.getAccountID());
        // Every row shows the same user name, read from the shared Constants field at bind time
        // rather than from the account.
        holder.txt_user.setText(Constants.userName);
        // The tick is made visible on every bind, so no row shows it hidden.
        holder.tick.setVisibility(View.VISIBLE);

    }


    @Override
    public int getItemCount() {
        return AccountList.size();
    }
}
