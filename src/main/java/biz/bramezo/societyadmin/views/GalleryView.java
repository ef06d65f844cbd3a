/*
 * Shows the society's gallery images in a two-column grid and opens a slideshow when a cell is
 * tapped. getNewView builds the grid around the images list and its adapter, shows a progress
 * dialog the user cannot cancel, and starts fetchImages. The fetchImages callback refills the
 * images list and notifies the adapter. A tap passes the whole list and the tapped position to a
 * SlideshowDialogFragment through MainActivity, so mContext must be a MainActivity.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.adapters.GalleryAdapter;
import biz.bramezo.societyadmin.fragments.SlideshowDialogFragment;
import biz.bramezo.societyadmin.models.Image;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GalleryView extends BaseView {
    private String TAG = "Gallery View";
    private RecyclerView recyclerView;
    private GalleryAdapter mAdapter;
    /**
     * Created once in getNewView and passed to the adapter and to each slideshow bundle.
     * fetchImages clears and refills this same list rather than assigning a new one.
     */
    private ArrayList<Image> images;

    private String strLoginType, strTitle, strEmail, strUserId, strSId, strEnable, strDate, strNoticeSel, strEnableId;
    private ProgressDialog pdialog;

    public GalleryView(Context context) {
        super(context);
    }


    @Override
    public View getNewView(int layoutId, final ViewGroup parent) {
        View view = mInflater.inflate(layoutId, parent, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        images = new ArrayList<>();
        // The adapter starts with an empty list; cells appear only after the fetch callback fills
        // images and calls notifyDataSetChanged.
        mAdapter = new GalleryAdapter((MainActivity) mContext, images);

        // A span count of 2 lays the images out two per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager((MainActivity) mContext, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The user cannot cancel the dialog by a back press or an outside touch, so it stays until
        // one of the callback's branches dismisses it.
        pdialog = new ProgressDialog(((MainActivity) mContext));
        pdialog.setMessage("Fetching Images...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        Log.v(TAG, "Calling fetch Images");
        fetchImages();


        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener((MainActivity) mContext,
                recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The bundle carries the whole images list and the tapped index, so the slideshow
                // receives every image together with the one that was tapped.
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);

                SlideshowDialogFragment slideshowDialogFragment = new SlideshowDialogFragment();
                slideshowDialogFragment.setArguments(bundle);
                ((MainActivity) mContext).changeFragmentMain(slideshowDialogFragment);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts the society id to AboutUsGetImage and turns each element of the returned array into an
     * Image with a medium URL. Each outcome, including a failed request, a null reply or a parse
     * error, dismisses the dialog shown in getNewView.
     */
    private void fetchImages() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "AboutUsGetImage";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;

        try {

            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();

            // If the body cannot be built, loginEntity stays null and is still handed to
            // executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Images Gallery", LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            StringEntity params = new StringEntity(
                    JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder
                feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(
                            Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // Backslashes are stripped and two characters are cut from
                                    // each end. A reply of 12 characters leaves 8 characters,
                                    // which must parse as a JSON array. A reply under 4 characters
                                    // makes substring throw, and the catch takes that too.
                                    String responseStr = feedRepo
                                            .getResonseString().replaceAll(
                                                    "\\\\", "");

                                    Log.v("response", responseStr);

                                    responseStr = responseStr.substring(2,
                                            (responseStr.length() - 2));
                                    JSONArray results = new JSONArray(
                                            responseStr);

                                    // Clearing happens only after the reply parses as an array, so
                                    // a reply that cannot be parsed leaves the images already
                                    // shown untouched.
                                    images.clear();


                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results
                                                .getJSONObject(j);

                                        pdialog.dismiss();

                                        Image image = new Image();

                                        // Elements without ImagePath still add an Image, with no
                                        // medium URL set. For example, ImagePath ../Uploads/a.jpg
                                        // loses its .. and becomes /Uploads/a.jpg, which is
                                        // appended to URLForImg.
                                        if (jObject.has("ImagePath")) {
                                            // Image paths are relative to the server root
                                            String URL = jObject.getString("ImagePath").replace("..","");
                                            URL = Society360AdminDataStore.URLForImg + URL;
                                            image.setMedium(URL);
                                        }

                                        images.add(image);
                                    }

                                    // A single notification after the loop refreshes the whole
                                    // grid at once.
                                    mAdapter.notifyDataSetChanged();
                                    pdialog.dismiss();

                                } catch (JSONException | StringIndexOutOfBoundsException e1) {
                                    // Both an unparsable reply and a reply too short to cut end
                                    // here. The dialog closes and the adapter is not notified of
                                    // any images added before the error.
                                    pdialog.dismiss();
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                }
                            } else {
                                pdialog.dismiss();
                            }
                        } else {
                            pdialog.dismiss();
                        }
                    }
                }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(
                feedIndicatorListData.build(), loginEntity);

    }
}
