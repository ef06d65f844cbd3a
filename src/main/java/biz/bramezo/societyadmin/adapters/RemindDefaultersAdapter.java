/*
 * Lists payment defaulters for RemindDefaultersFragment, one SearchedListModel per row with name,
 * block, flat, bill and due dates, amount, days, phone and email. Each row's checkbox keeps two
 * things in step. The model's sms/email flag restores the box when the row is rebound. The
 * fragment's listSmsEmailtoSend gains the member's id when the box is checked and loses it when
 * the box is unchecked.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.RemindDefaultersFragment;
import biz.bramezo.societyadmin.models.SearchedListModel;

import java.util.List;

/**
 * Adapter for the defaulters list of "RemindDefaultersFragment"
 */
public class RemindDefaultersAdapter extends RecyclerView.Adapter<RemindDefaultersAdapter.viewHolder> {

    private List<SearchedListModel> listModelList;
    private Context context;
    /**
     * Its listSmsEmailtoSend is changed directly by the checkbox listener.
     */
    private RemindDefaultersFragment remindDefaultersFragment;

    public RemindDefaultersAdapter(Context context, List<SearchedListModel> listModelList,
                                   RemindDefaultersFragment remindDefaultersFragment) {
        this.listModelList = listModelList;
        this.context = context;
        this.remindDefaultersFragment = remindDefaultersFragment;
    }

    @Override
    public RemindDefaultersAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_defaulters,
                parent, false);
        return new RemindDefaultersAdapter.viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        // Read once per bind, so the listener updates this same model object.
        final SearchedListModel listModel = listModelList.get(position);
        holder.tvName.setText(listModel.getName());
        holder.tvBlock.setText(listModel.getBlock());
        holder.tvFlat.setText(listModel.getFlat());
        holder.tvBillDate.setText(listModel.getBillDate());
        holder.tvDueDate.setText(listModel.getDueDate());
        holder.tvAmount.setText(listModel.getAmount());
        holder.tvDays.setText(listModel.getDays());
        holder.tvPhone.setText(listModel.getPhone());
        holder.tvEmail.setText(listModel.getEmail());

        // Removing the listener before setChecked keeps the restored state from firing the
        // previous item's listener and changing the fragment's list.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(listModel.getSmsEmailCheck());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                listModel.setSmsEmailCheck(isChecked);
                // The member id is looked up by the holder's current adapter position at click
                // time, while the flag goes to the model captured at bind. For example, checking
                // and then unchecking a row adds its member id and then removes it again.
                if (isChecked) {
                    remindDefaultersFragment.listSmsEmailtoSend.add(
                            listModelList.get(holder.getAdapterPosition()).getMemberId());
                    listModel.setSmsEmailCheck(true);
                } else {
                    remindDefaultersFragment.listSmsEmailtoSend.remove(
                            listModelList.get(holder.getAdapterPosition()).getMemberId());
                    listModel.setSmsEmailCheck(false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listModelList.size();
    }

    /*inner class for view holder*/
    class viewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are filled once in the constructor, so each bind only sets text and the checkbox.
         */
        TextView tvName;
        TextView tvBlock;
        TextView tvFlat;
        TextView tvBillDate;
        TextView tvDueDate;
        TextView tvAmount;
        TextView tvDays;
        TextView tvPhone;
        TextView tvEmail;
        CheckBox checkbox;

        viewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvBlock = (TextView) itemView.findViewById(R.id.tvBlock);
            tvFlat = (TextView) itemView.findViewById(R.id.tvFlat);
            tvBillDate = (TextView) itemView.findViewById(R.id.tvBillDate);
            tvDueDate = (TextView) itemView.findViewById(R.id.tvDueDate);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvDays = (TextView) itemView.findViewById(R.id.tvDays);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
