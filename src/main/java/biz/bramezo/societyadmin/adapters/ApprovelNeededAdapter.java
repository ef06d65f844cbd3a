/*
 * Shows each string of approvelNeededList as a checkbox row, with its checked state taken from
 * approveCheckList at the same index. Ticking or clearing a box writes the new state into the
 * fragment's approveCheckList at that index, so both lists must be the same length and kept in the
 * same order.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.CreatePurchaseRequestFragment;

import java.util.ArrayList;
import java.util.List;

public class ApprovelNeededAdapter extends RecyclerView.Adapter<ApprovelNeededAdapter.viewHolder> {
    private Context context;
    /**
     * These initial lists are replaced by the constructor's arguments.
     */
    private List<String> approvelNeededList = new ArrayList<>();
    private List<Boolean> approveCheckList = new ArrayList<>();
    private CreatePurchaseRequestFragment fragment;

    public ApprovelNeededAdapter(Context context, List<String> approvelNeededList, List<Boolean> approveCheckList, CreatePurchaseRequestFragment fragment) {
        this.context = context;
        this.approvelNeededList = approvelNeededList;
        this.approveCheckList = approveCheckList;
        this.fragment = fragment;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_purchase_request, parent, false);
        return new viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        holder.item.setText(approvelNeededList.get(position));
        // Removes the recycled row's old listener first, so the setChecked below cannot fire it
        // and write the restored state into another row's index.
        holder.item.setOnCheckedChangeListener(null);
        holder.item.setChecked(approveCheckList.get(position));
        holder.item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes into the fragment's list rather than this adapter's field; the two match
                // only when the fragment passed its own list to the constructor.
                fragment.approveCheckList.set(position, b);
                Log.v("setCheckList", String.valueOf(b));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count comes from the labels list alone, so approveCheckList needs at least as many
        // entries.
        return approvelNeededList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        private CheckBox item;

        viewHolder(View itemView) {
            super(itemView);
            item = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
