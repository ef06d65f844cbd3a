/*
 * Lists software help tickets for SoftwareHelpFragment, showing the ticket id, creation date,
 * name, society name, comment and status of each SoftHelpModel. The more-details button opens a
 * SoftHelpCommentFragment for that ticket id. The new fragment is swapped in through the hosting
 * MainActivity's changeFragmentMain. The owning fragment is used only to reach that activity.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.SoftHelpCommentFragment;
import biz.bramezo.societyadmin.fragments.SoftwareHelpFragment;
import biz.bramezo.societyadmin.models.SoftHelpModel;

import java.util.List;

/**
 * Adapter for "SoftwareHelpFragment" Recycler View
 */
public class SoftHelpAdapter extends RecyclerView.Adapter<SoftHelpAdapter.vH> {

    private List<SoftHelpModel> dataList;
    private Context context;
    /**
     * Its activity must be a MainActivity, because the details click casts to it.
     */
    private SoftwareHelpFragment fragment;

    public SoftHelpAdapter(Context context, List<SoftHelpModel> dataList,
                           SoftwareHelpFragment fragment) {
        this.context = context;
        this.dataList = dataList;
        this.fragment = fragment;
    }

    @Override
    public SoftHelpAdapter.vH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent without attaching keeps the row layout's own layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_softwarehelp, parent, false);
        vH viewHolder = new vH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final vH holder, final int position) {

        holder.tvTicId.setText(dataList.get(position).getTicId());
        holder.tvDate.setText(dataList.get(position).getCreateDate());
        holder.tvName.setText(dataList.get(position).getFullName());
        holder.tvSocName.setText(dataList.get(position).getSocName());
        holder.tvCom.setText(dataList.get(position).getComment());
        holder.tvStatus.setText(dataList.get(position).getStatus());

        // Reads the holder's current adapter position at click time, so the ticket opened matches
        // the row as it stands now even if items moved after binding.
        holder.btnMoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String softHelpId = dataList.get(holder.getAdapterPosition()).getTicId();
                Log.v("datallist",dataList.get(holder.getAdapterPosition()).getTicId());
                // The next line casts the fragment's activity to MainActivity, which throws
                // ClassCastException for any other host.
                Fragment soft =  SoftHelpCommentFragment.newInstance(dataList.get(holder.getAdapterPosition()).getTicId());
                ((MainActivity)fragment.getActivity()).changeFragmentMain(soft);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class vH extends RecyclerView.ViewHolder {

        TextView tvTicId;
        TextView tvDate;
        TextView tvName;
        TextView tvSocName;
        TextView tvCom;
        TextView tvStatus;
        Button btnMoreDetails;


        vH(View itemView) {
            super(itemView);
            tvTicId = (TextView) itemView.findViewById(R.id.tvTicId);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSocName = (TextView) itemView.findViewById(R.id.tvSocName);
            tvCom = (TextView) itemView.findViewById(R.id.tvCom);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            btnMoreDetails = (Button) itemView.findViewById(R.id.btnMoreDetails);
        }
    }
}
