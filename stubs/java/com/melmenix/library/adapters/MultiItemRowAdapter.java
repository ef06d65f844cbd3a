/*
 * Stand-in for the com.melmenix.library row adapter, which cannot be had here: one row per
 * AdapterParams entry.
 */
package com.melmenix.library.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenix.library.helpers.AdapterParams;

import java.util.ArrayList;

public class MultiItemRowAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<AdapterParams> adapterParams = new ArrayList<AdapterParams>();

    public MultiItemRowAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterParams(ArrayList<AdapterParams> adapterParams) {
        this.adapterParams = adapterParams;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adapterParams.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterParams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(String.valueOf(adapterParams.get(position)));
        return row;
    }
}
