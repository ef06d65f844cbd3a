/*
 * Shows a read-only list of expense transactions in a RecyclerView. onCreateViewHolder inflates
 * item_unapproved, and the holder looks up its eight TextViews once. onBindViewHolder then copies
 * the fields of the model at that position into them. The constructor stores the caller's list by
 * reference, and getItemCount reads its size, so changes the caller makes to that list appear only
 * after the adapter is notified.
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

public class UnApprovedAdapter extends RecyclerView.Adapter<UnApprovedAdapter.viewHolder> {
    private Context context;
    private List<ExpenseTransactionModel> list;
    public UnApprovedAdapter(Context context, List<ExpenseTransactionModel> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; passing the
        // parent still lets the layout's own layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unapproved, parent, false);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // Each bind overwrites all eight fields from the model at this position, so a recycled
        // holder keeps no text from the row it showed before.
        holder.tvSno.setText(list.get(position).getsNo());
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvVendorName.setText(list.get(position).getVendorName());
        holder.tvDesc.setText(list.get(position).getDescr());
        holder.tvAmount.setText(list.get(position).getAmt());
        holder.tvApprovedBy.setText(list.get(position).getApprovedBy());
        holder.tvApprovalPending.setText(list.get(position).getApprovalPending());
        holder.tvRejectedBy.setText(list.get(position).getRejectedBy());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

   /**
    * The views are looked up once per holder here, so binding a recycled row does not search the
    * view tree again.
    */
   class viewHolder extends RecyclerView.ViewHolder {

       TextView tvSno,tvTitle,tvVendorName,tvDesc,tvAmount,tvApprovedBy,tvApprovalPending,tvRejectedBy;

        viewHolder(View itemView) {
            super(itemView);

            tvSno = itemView.findViewById(R.id.tvSno);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvVendorName = itemView.findViewById(R.id.tvVendorName);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvApprovedBy = itemView.findViewById(R.id.tvApprovedBy);
            tvApprovalPending= itemView.findViewById(R.id.tvApprovalPending);
            tvRejectedBy= itemView.findViewById(R.id.tvRejectedBy);


        }
    }

}
