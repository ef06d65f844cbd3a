/*
 * Binds ExpenseTransactionModel records into item_purchase_request rows, each showing only the
 * serial number, title and vendor name. The list is kept by reference, and each holder caches its
 * three TextViews when its row is inflated.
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

public class ExpenseTransactionAdapter extends RecyclerView.Adapter<ExpenseTransactionAdapter.viewHolder> {
    private Context context;
    private List<ExpenseTransactionModel> list;

    public ExpenseTransactionAdapter(Context context, List<ExpenseTransactionModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_request, parent, false);
        viewHolder vh = new viewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // Unlike ApprovedAdapter, the description and amount of the record are not shown here.
        holder.tvSno.setText(list.get(position).getsNo());
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvVendorName.setText(list.get(position).getVendorName());
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return list.size();
    }

    /**
     * Looks up the three TextViews once per inflated row.
     */
    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvSno;
        TextView tvTitle;
        TextView tvVendorName;

        viewHolder(View itemView) {
            super(itemView);
            tvSno = (TextView) itemView.findViewById(R.id.tvSno);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvVendorName = (TextView) itemView.findViewById(R.id.tvVendorName);
        }
    }
}
