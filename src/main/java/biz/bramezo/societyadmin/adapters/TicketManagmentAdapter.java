/*
 * Read-only ticket list that shows each OpenTicketModel's ticket number, date raised and category
 * in a three-field row; it handles no clicks.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.OpenTicketModel;

import java.util.List;

/**
 * Adapter for ticket list
 */
public class TicketManagmentAdapter extends RecyclerView.Adapter<TicketManagmentAdapter.vh> {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private List<OpenTicketModel> data;
    private Context context;

    public TicketManagmentAdapter(Context context,List<OpenTicketModel> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TicketManagmentAdapter.vh onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attach lets RecyclerView add the row itself while the layout params
        // still come from parent.
        View item = inflater.inflate(R.layout.item_ticket_mgmt, parent, false);
        return new vh(item);
    }

    @Override
    public void onBindViewHolder(vh holder, int position) {
        holder.tvTicketNo.setText(data.get(position).getTicketNo());
        holder.tvDateRaised.setText(data.get(position).getDateRaised());
        holder.tvCategory.setText(data.get(position).getCategory());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views so each bind only sets text.
     */
    class vh extends RecyclerView.ViewHolder {

        TextView tvTicketNo;
        TextView tvDateRaised;
        TextView tvCategory;

        vh(View itemView) {
            super(itemView);
            tvTicketNo = (TextView) itemView.findViewById(R.id.tvTicketNo);
            tvDateRaised = (TextView) itemView.findViewById(R.id.tvDateRaised);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
        }
    }
}
