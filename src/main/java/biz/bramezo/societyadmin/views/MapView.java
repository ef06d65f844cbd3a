/*
 * Shows a society's location on a Google map inside the main activity. getNewView inflates the
 * layout, reads the society id and name from shared preferences, shows a blocking progress dialog
 * and posts the id to the AboutUsGetSocietyLocation endpoint. The reply either hides the map and
 * shows a message, or stores the parsed coordinates and asks the map fragment for its map. That
 * request lands in onMapReady, which places the society marker and, when location permission
 * allows, connects a Google API client; its first location update places the marker again and
 * stops further updates. The context given to the constructors must be a MainActivity, since
 * several steps cast it to one.
 */
package biz.bramezo.societyadmin.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class MapView extends BaseView implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set only in onMapReady, before buildGoogleApiClient runs, so location updates that use it
     * are requested only after the map exists.
     */
    private GoogleMap mMap;
    /**
     * Rebuilt by buildGoogleApiClient, which disconnects any earlier client first. It stays null
     * until the map is ready and, on Android M and later, location permission is granted.
     */
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    /**
     * Marker added by onLocationChanged; any earlier one is removed before a new one is added.
     */
    Marker mCurrLocationMarker;
    /**
     * Marker added by onMapReady at the society coordinates; any earlier one is removed first, so
     * repeated map callbacks leave a single society marker.
     */
    Marker mSocietyMarker;
    LocationRequest mLocationRequest;
    private ProgressDialog pdialog;
    private MarkerOptions options;
    private Marker mMarker;
    TextView tvMsg;
    /**
     * Static, so one inflated view is shared by all MapView instances; getNewView detaches it from
     * its old parent before inflating again.
     */
    static View view;
    private String societyId, societyName;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * These stay 0.0 until a reply with usable Latitude and Longitude is parsed; the share button
     * and onMapReady read them.
     */
    private double societyLatitude = 0.0;
    private double societyLongitude = 0.0;
    /**
     * Raw strings from the last array object that had each key; onLocationChanged parses these
     * strings again rather than using the doubles.
     */
    private String Latitude, Longitude;
    private ImageButton btnShareLocation;
    LinearLayout lLMap;
    private FragmentManager mFragmentManager;

    public MapView(Context mContext) {
        super(mContext);
    }

    /**
     * Only this constructor stores the fragment manager; the one-argument constructor leaves it
     * null.
     */
    public MapView(Context context, FragmentManager supportFragmentManager) {
        super(context);
        this.mContext = context;
        this.mFragmentManager = supportFragmentManager;
    }

    @Override
    public View getNewView(int layout, ViewGroup parent) {
        // The static view may still be attached from an earlier use, and detaching it first keeps
        // it from having two parents.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        try {
            // Inflated without a root, so the parent argument plays no part in the layout
            // parameters.
            view = mInflater.inflate(layout, null);
        } catch (InflateException e) {
            /* inflation failure is ignored; the previous view is kept */
        }
        // The society id must be read before getSocietyLocation, because the request body is built
        // from it.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        societyName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        pdialog = new ProgressDialog(((MainActivity) mContext));
        pdialog.setMessage("Fetching Maps...");
        // The dialog cannot be cancelled, so it stays until a response branch dismisses it:
        // callMaps, mapsNotAvail, the no-data and failure toasts, or a parse error.
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        getSocietyLocation();
        btnShareLocation = (ImageButton) view.findViewById(R.id.btnShareLocation);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        lLMap = (LinearLayout) view.findViewById(R.id.lLMap);
        btnShareLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
                String societyName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
                // Builds a static-map URL from the stored coordinates; for example, 18.5 and 73.8
                // give center=18.5,73.8. Before a successful reply both values are 0.0, so the
                // link points at 0.0,0.0.
                String geoUri = "http://maps.google.com/maps/api/staticmap?center="
                        + societyLatitude
                        + ","
                        + societyLongitude
                        + "&zoom=13&size=500x300&sensor=TRUE_OR_FALSE";

                // A plain-text share intent with the society name as subject, shown through a
                // chooser.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, societyName);
                intent.putExtra(Intent.EXTRA_TEXT, geoUri);
                ((MainActivity)mContext).startActivity(Intent.createChooser(intent, "Share Via"));
            }
        });
        return view;
    }


    /**
     * Posts a JSON object holding only SocietyId and handles the reply in the callback below,
     * which chooses between the map, the not-available message and a toast.
     */
    private void getSocietyLocation() {

        String FeedListDataUrl = Society360AdminDataStore.URL + "AboutUsGetSocietyLocation";
        String JsonString = "";


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            // If building the body throws, the error is only printed and loginEntity stays null,
            // and that null is still passed to executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Map View", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(final Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                Log.v("Response", String.valueOf(feedRepo.getStatusCode()));
                Log.v("Map Response", feedRepo.toString());
                if (feedRepo.hasSucceeded() == true) {


                    if (feedRepo.getResonseString() != null) {
                        try {


                            // Retrieving data
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // Strings of three characters or fewer count as no data. Otherwise two
                            // characters are cut from each end (a 20-character string keeps
                            // indexes 2 to 17), and what remains must parse as a JSON array.
                            if (responseStr != null && responseStr.length() > 3) {
                                // to remove String Start from beginning and end of String formed
                                responseStr = responseStr.substring(2,
                                        responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Maps", results.toString());

                                // Each object overwrites a field when it has that key, so the last
                                // matching object wins. A key absent from every object leaves the
                                // field with its earlier value.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results
                                            .getJSONObject(j);
                                    if (jObject.has("Latitude"))
                                        Latitude = jObject.getString("Latitude");
                                    if (jObject.has("Longitude"))
                                        Longitude = jObject.getString("Longitude");
                                }
                                // Null, empty, "null" or "NULL" in either field means there is no
                                // location, so the map area is hidden.
                                if(Latitude==null || Latitude.equals("") || Latitude.equals("null") || Latitude.equals("NULL")
                                        || Longitude==null || Longitude.equals("") || Longitude.equals("null") || Longitude.equals("NULL"))
                                {
                                   mapsNotAvail();
                                }
                                else {
                                    // Parsed to doubles for the marker, the camera and the share
                                    // link before the map is requested.
                                    societyLatitude=Double.parseDouble(Latitude);
                                    societyLongitude=Double.parseDouble(Longitude);
                                    callMaps();
                                }
                            } else {
                                pdialog.dismiss();
                                Toast.makeText(mContext, "No Data Available", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available", Toast.LENGTH_LONG).show();
                    }
                } // End if check for , request has succeeded.
                else
                {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Looks up the map fragment through the activity's own support fragment manager, not the
     * stored one. getMapAsync then calls onMapReady on this view.
     */
    private void callMaps() {
        pdialog.dismiss();
        tvMsg.setVisibility(View.GONE);
        SupportMapFragment mapFragment = (SupportMapFragment) ((MainActivity) mContext).getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
    }

    /**
     * Shows the message text and hides the map container; the coordinate fields keep their
     * previous values.
     */
    public void mapsNotAvail() {
        pdialog.dismiss();
        tvMsg.setVisibility(View.VISIBLE);
        lLMap.setVisibility(View.GONE);
    }

    /**
     * Runs once the client connects. It asks for balanced-power updates every 1000 ms, but only if
     * fine location permission is granted at that moment; otherwise no updates arrive.
     */
    @Override

    public void onConnected(@Nullable Bundle bundle) {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission((MainActivity) mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * A device location arrives, but the marker goes at the society coordinates parsed from
     * Latitude and Longitude, and the location itself is only stored in mLastLocation. Updates are
     * removed at the end, so only the first update is acted on.
     */
    @Override
    public void onLocationChanged(Location location) {

        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        Log.v("strLat", Latitude);
        Log.v("strLon", Longitude);
        LatLng latLng = new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(societyName);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
        mCurrLocationMarker=mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The camera first jumps to the point, then animates to zoom level 11.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    /**
     * Disconnects any previous client before building a new one with the location API, so repeated
     * onMapReady calls replace the client. connect then leads to onConnected or
     * onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder((MainActivity) mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }



    /**
     * On Android M and later, the API client and the my-location layer are enabled only when fine
     * location is already granted. Older versions grant permissions at install, so both are
     * enabled directly.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission((MainActivity) mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }
        // The society marker is placed whatever the permission outcome, using the coordinates
        // stored before callMaps ran.
        LatLng latLng = new LatLng(societyLatitude, societyLongitude);

        if (mSocietyMarker != null) {
            mSocietyMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(societyName);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
        mSocietyMarker=mMap.addMarker(markerOptions);

        // Zoom 10 here; a later location update re-centres the map at zoom 11.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);

        mMap.animateCamera(cameraUpdate);
    }
}
