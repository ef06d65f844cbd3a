/*
 * Pages through a list of Image entries in a ViewPager, starting at a given index, and labels the
 * current page "n of total". BaseFragment calls initUIFirstTime from onViewCreated, after
 * onCreateView has set mView. initUIFirstTime reads the arguments, installs the adapter and then
 * jumps to the start page. The adapter reads the images field on every call, so the list must be
 * filled before setAdapter. onResume reports this fragment to MainActivity, which makes it the
 * current fragment for the menu and shows the bar.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.Image;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the gallery images full size, one page per image, starting at the tapped one. GalleryView
 * passes the whole list as "images" and the tapped index as "position".
 */
public class SlideshowDialogFragment extends BaseFragment {

    /**
     * Never left null after initUIFirstTime, so getCount and displayCount need no null checks.
     */
    private ArrayList<Image> images;
    private int selectedPosition = 0;
    private ViewPager viewPager;
    private TextView lblCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_image_slider, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        // The cast needs the host to be MainActivity; any other host throws ClassCastException.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void setActionBar() {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initUIFirstTime() {
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        lblCount = (TextView) mView.findViewById(R.id.lbl_count);

        // The empty default covers missing arguments: the pager gets zero pages and the label
        // stays blank.
        images = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getSerializable("images") != null) {
                // Unchecked cast: the "images" value must be an ArrayList of Image.
                images = (ArrayList<Image>) bundle.getSerializable("images");
            }
            // A missing "position" key starts at the first page.
            selectedPosition = bundle.getInt("position", 0);
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayCount(position);
            }
        });
        // false jumps without animation. The direct displayCount call below covers the case where
        // no page change is reported; with a start index of 0 the current item does not change.
        viewPager.setCurrentItem(selectedPosition, false);
        displayCount(selectedPosition);
    }

    private void displayCount(int position) {
        // With no images the label stays blank instead of reading "1 of 0".
        if (images.isEmpty()) {
            lblCount.setText("");
        } else {
            // Positions are zero-based, so page 2 of 5 images reads "3 of 5".
            lblCount.setText((position + 1) + " of " + images.size());
        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * One full-size ImageView per image, loaded from the image's medium URL.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for each page; destroyItem removes it from the pager again.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = images.get(position).getMedium();
            // A null or empty URL leaves the page blank.
            if (url != null && !url.isEmpty()) {
                Picasso.with(mContext).load(url).into(imageView);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
