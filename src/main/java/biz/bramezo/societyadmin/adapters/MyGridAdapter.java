/*
 * Fills each grid cell from an Item and reuses recycled cells through a ViewHolder kept in the
 * view's tag. The same list is handed to ArrayAdapter, whose count sizes the grid, while getView
 * reads it through its own field.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.Item;

import java.util.ArrayList;

/**
 * Adapter for the home screen grid. Each cell shows one Item's image and name in the given row
 * layout.
 */
public class MyGridAdapter extends ArrayAdapter<Item> {

    private Context context;
    /**
     * The row layout given by the caller must contain imgGridItem and tvGridItem, or the holder's
     * views are null.
     */
    private int layoutResourceId;
    private ArrayList<Item> itemList;

    public MyGridAdapter(Context context, int layoutResourceId, ArrayList<Item> itemList) {
        super(context, layoutResourceId, itemList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.itemList = itemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled view exists yet, so the row is inflated and its holder is cached with
        // setTag; later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imgItem = (ImageView) convertView.findViewById(R.id.imgGridItem);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tvGridItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Item item = itemList.get(position);
        // getItemImage is used as a drawable resource id, not as a URL.
        holder.imgItem.setImageResource(item.getItemImage());
        holder.tvItemName.setText(item.getItemName());
        return convertView;
    }

    static class ViewHolder {
        ImageView imgItem;
        TextView tvItemName;
    }
}
