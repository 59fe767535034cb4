/*
 * Feeds a spinner with server entries. Each row shows the entry's company name in the
 * custom_spinner_items layout, and the count comes from the list given to the constructor.
 */
package com.evtavex.vertexfx.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    Context context;
    List<ServerListPojo> serverlist;
    LayoutInflater inflter;

 public List<ServerListPojo> getServerlist() {
        return serverlist;
    }

    public CustomAdapter(Context applicationContext, List<ServerListPojo> serverlist) {
        this.context = applicationContext;
        this.serverlist = serverlist;
        // Inflater created once from the given context and used by every getView call.
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return serverlist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, with no parent root, and is then filled from the
        // entry at index i.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        ServerListPojo pojo = serverlist.get(i);
        TextView namet = (TextView) view.findViewById(R.id.name);
        namet.setText(pojo.getCompanyName());
        return view;
    }
}
