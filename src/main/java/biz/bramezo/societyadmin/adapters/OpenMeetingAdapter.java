/*
 * Shows open meetings in a RecyclerView, one row per OpenMeetingModel with its topic, date and
 * attendees. Rows are inflated without a parent, so the holder constructor gives each row its own
 * full-width layout params and margins. Tapping a row's edit button passes that meeting's
 * reference id to the owning MeetingFragment through changeFragment, which decides what happens
 * next.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.MeetingFragment;
import biz.bramezo.societyadmin.models.OpenMeetingModel;

import java.util.List;

/**
 * Adapter for Open Meeting Recycler View
 */
public class OpenMeetingAdapter extends RecyclerView.Adapter<OpenMeetingAdapter.viewHolder> {

    private Context context;
    private List<OpenMeetingModel> dataList;
    /**
     * Receives the edit clicks; the adapter does no navigation of its own.
     */
    private MeetingFragment meetingFragment;

    public OpenMeetingAdapter(Context context, List<OpenMeetingModel> data,
                              MeetingFragment meetingFragment) {
        this.context = context;
        this.dataList = data;
        this.meetingFragment = meetingFragment;
    }

    /**
     * Inflating with a null root drops the layout root's own layout attributes, which is why the
     * holder sets layout params explicitly.
     */
    @Override
    public OpenMeetingAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_meeting, null);
        OpenMeetingAdapter.viewHolder viewHolder = new OpenMeetingAdapter.viewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {

        holder.tvTopic.setText(dataList.get(position).getTopic());
        holder.tvDate.setText(dataList.get(position).getDate());
        holder.tvAttendees.setText(dataList.get(position).getAttendees());


        // Uses the position captured at bind time, so the id is read from that index of dataList
        // when the button is pressed.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Ref_Meeting_ID= dataList.get(position).getRefMeetingId();
                meetingFragment.changeFragment(Ref_Meeting_ID);
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder{

        TextView tvTopic;
        TextView tvDate;
        TextView tvAttendees;
        Button btnEdit;

        viewHolder(View itemView) {
            super(itemView);
            tvTopic = (TextView) itemView.findViewById(R.id.tvTopic);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvAttendees = (TextView) itemView.findViewById(R.id.tvAttendees);
            btnEdit = (Button) itemView.findViewById(R.id.btnEdit);

            // Width matches the parent and height wraps the content; setMargins takes pixels,
            // giving 4 left, 5 top, 4 right and 4 bottom.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4,5,4,4);
            itemView.setLayoutParams(params);
        }
    }
}
