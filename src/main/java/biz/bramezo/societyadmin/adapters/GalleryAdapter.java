/*
 * Binds a list of Image entries to grid cells and turns touches on the grid into position
 * callbacks. The adapter keeps the caller's list and reads it on every bind and count, so later
 * changes to that list need a notify call on the adapter before the grid redraws.
 * RecyclerTouchListener is attached to the RecyclerView on its own. It passes intercepted events
 * to a GestureDetector and finds the child under the touch, so a cell's position is read from the
 * view tree at touch time rather than stored in the holder.
 */
package biz.bramezo.societyadmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.Image;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for the gallery grid in GalleryView. Each cell loads its image's medium URL. Taps are
 * reported through RecyclerTouchListener rather than by the cells themselves.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    /**
     * The list is not copied, and nothing here checks it for null; getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<Image> images;
    /**
     * Used only for Picasso calls; cells are inflated from the parent's context instead.
     */
    private Context mContext;

    public GalleryAdapter(Context context, List<Image> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Image image = images.get(position);
        String url = image.getMedium();
        // An entry without a URL keeps its cell, but nothing is loaded into it.
        if (url != null && !url.isEmpty()) {
            // Picasso cancels an earlier request aimed at the same ImageView, so a recycled cell
            // shows this item's picture rather than the old one.
            Picasso.with(mContext).load(url).into(holder.thumbnail);
        } else {
            // A recycled holder may still have a load pending for its previous item; cancelling it
            // and clearing the drawable keeps the old picture out of this cell.
            Picasso.with(mContext).cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding never searches the view tree.
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Both callbacks get the touched child view and its adapter position; the listener below never
     * passes NO_POSITION.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on the RecyclerView's children into ClickListener calls with the
     * adapter position of the touched child.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private GalleryAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                                     final GalleryAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes onTouchEvent return true on the up event of
            // a tap, and that return value is what triggers onClick in onInterceptTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported from inside the detector because it fires after a
                    // delay, not as the result of one particular event.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        int position = recyclerView.getChildAdapterPosition(child);
                        // A child that is being removed, or that belongs to a layout not yet run
                        // after an adapter change, has NO_POSITION (-1), so it is skipped.
                        if (position != RecyclerView.NO_POSITION) {
                            clickListener.onLongClick(child, position);
                        }
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees an event when a child lies under it and a listener is set,
            // because && stops evaluating at the first false.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, position);
                }
            }
            // Returning false leaves the touch stream with the RecyclerView, so scrolling and the
            // cells' own touch handling go on, and onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
