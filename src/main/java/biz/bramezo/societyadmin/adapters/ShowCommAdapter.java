/*
 * Binds each ShowCommenListModel's notes, last-update text and attachment into a read-only row of
 * three text views; it has no click handling.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.ShowCommenListModel;

import java.util.List;

/**
 * Adapter for the comment list
 */
public class ShowCommAdapter extends RecyclerView.Adapter<ShowCommAdapter.viewHolder> {

    private Context context;
    private List<ShowCommenListModel> data;

    public ShowCommAdapter(Context context, List<ShowCommenListModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates through the context given to the constructor rather than the parent's, and
        // against parent without attaching so the row's layout params are kept.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sho_comm, parent, false);
        viewHolder viewHolder = new viewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        holder.tvNotes.setText(data.get(position).getNotes());
        holder.tvLastUpdate.setText(data.get(position).getLastUpdate());
        holder.tvAttachment.setText(data.get(position).getAttachment());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the three text views so each bind only sets text.
     */
    class viewHolder extends RecyclerView.ViewHolder {

        TextView tvNotes;
        TextView tvLastUpdate;
        TextView tvAttachment;

        viewHolder(View itemView) {
            super(itemView);
            tvNotes = (TextView) itemView.findViewById(R.id.tvNotes);
            tvLastUpdate = (TextView) itemView.findViewById(R.id.tvLastUpdate);
            tvAttachment = (TextView) itemView.findViewById(R.id.tvAttachment);
        }
    }
}
