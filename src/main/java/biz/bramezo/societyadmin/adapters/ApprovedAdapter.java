/*
 * Binds ExpenseTransactionModel records into item_approved rows showing serial number, title,
 * vendor name, description and amount. Each holder looks up its five TextViews once when the row
 * is inflated, and onBindViewHolder fills them from the record at that position.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.ExpenseTransactionModel;

import java.util.List;

public class ApprovedAdapter extends RecyclerView.Adapter<ApprovedAdapter.viewHolder> {
    private Context context;
    private List<ExpenseTransactionModel> list;

    public ApprovedAdapter(Context context, List<ExpenseTransactionModel> list) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it need a notify call on
        // this adapter to be shown.
        this.list = list;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approved, parent, false);
        viewHolder vh = new viewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // Each row is refilled completely on bind, so a recycled view never keeps text from an
        // earlier record.
        holder.tvSno.setText(list.get(position).getsNo());
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvVendorName.setText(list.get(position).getVendorName());
        holder.tvDesc.setText(list.get(position).getDescr());
        holder.tvAmount.setText(list.get(position).getAmt());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly; an empty list shows no rows.
        return list.size();
    }

    /**
     * Caches the row's views so binding does not repeat findViewById.
     */
    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvSno;
        TextView tvTitle;
        TextView tvVendorName;
        TextView tvDesc;
        TextView tvAmount;

        viewHolder(View itemView) {
            super(itemView);
            tvSno = (TextView) itemView.findViewById(R.id.tvSno);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvVendorName = (TextView) itemView.findViewById(R.id.tvVendorName);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
        }
    }
}
