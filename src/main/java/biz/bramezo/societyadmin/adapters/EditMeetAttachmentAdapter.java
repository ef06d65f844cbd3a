/*
 * Lists meeting attachments: each row shows the uploader name, the create date, an underlined
 * attachment name and an underlined Delete link. Tapping the name builds a download URL and passes
 * it to editMeetingFragment.checkPermission. Tapping Delete opens a YES/NO dialog, and YES hands
 * the record's id to editMeetingFragment.deleteFile. The adapter never changes its own list; any
 * removal is left to the fragment.
 */
package biz.bramezo.societyadmin.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.EditMeetingFragment;
import biz.bramezo.societyadmin.models.EditMeetAttachmentModel;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import java.util.List;

public class EditMeetAttachmentAdapter extends RecyclerView.Adapter<EditMeetAttachmentAdapter.vH> {
    private Context context;
    private LayoutInflater inflater;
    private List<EditMeetAttachmentModel> data;

    private EditMeetingFragment editMeetingFragment;

    public EditMeetAttachmentAdapter(Context context, List<EditMeetAttachmentModel> data, EditMeetingFragment editFrag) {
        this.context = context;
        this.data = data;
        // The inflater is made once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.editMeetingFragment = editFrag;
    }

    @Override
    public vH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_attach_editmeeting, parent, false);
        vH holder = new vH(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(vH holder, final int position) {


        holder.tvName.setText(data.get(position).getUserName());
        holder.tvCreateDate.setText(data.get(position).getCreateDate());
        holder.tvAttachment.setText(data.get(position).getAttachment());
        // OR-ing in the underline flag keeps the view's existing paint flags.
        holder.tvAttachment.setPaintFlags(holder.tvAttachment.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.tvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every "~" is removed from the stored path before it is appended to the download
                // base; for example "~/Uploads/a.pdf" becomes "/Uploads/a.pdf" after the base.
                String FileURL = Society360AdminDataStore.URLForDownload + data.get(position).getFilePath().replaceAll("~", "");
                // The fragment receives the full URL and decides what to do with it.
                editMeetingFragment.checkPermission(FileURL);
            }
        });

        // The label is set in code on each bind rather than taken from the layout.
        holder.tvDelete.setText("Delete");
        holder.tvDelete.setPaintFlags(holder.tvDelete.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap from the adapter's context, which must be able
                // to host a dialog.
                final AlertDialog dialog = new AlertDialog.Builder(context).create();

                dialog.setTitle("Delete");
                dialog.setMessage("Are you Sure ?");

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // The dialog is closed first, then the id of the record at the bound
                        // position goes to the fragment.
                        editMeetingFragment.deleteFile(data.get(position).getId());
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Holds the four TextViews looked up once per inflated row.
     */
    class vH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCreateDate;
        TextView tvAttachment;
        TextView tvDelete;

        vH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvCreateDate = (TextView) itemView.findViewById(R.id.tvCreateDate);
            tvAttachment = (TextView) itemView.findViewById(R.id.tvAttachment);
            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
        }
    }
}
