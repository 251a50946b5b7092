package com.seltatia.mdinr.data.data_model;

import android.util.Log;

/**
 * Represents a request to the Google Static Maps API for URL generation.
 */
public class StaticMapsApiRequest {

    private static final String TAG = "StaticMapsApiRequest";
    private static final String CENTER = "center=%s";
    private static final String ZOOM = "zoom=%d";
    private static final String SIZE = "size=%1$dx%2$d";
    /**
     * %% yields a literal "%7C", the URL-encoded '|' that separates marker size, color and
     * position.
     */
    private static final String MARKER = "markers=size:%1$s%%7Ccolor:%2$s%%7C%3$s";

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/staticmap?";

    private String mCenter = "";
    private int mZoom = 11;
    private int mWidth = 400;
    private int mHeight = 200;
    private String mMarkerSize = "mid";
    private String mMarkerColor = "red";
    private String mMarkerPosition;

    public StaticMapsApiRequest(ShippingAddress address) {
        // The first non-null address line is used. If all three are null, oneAddress is null and
        // replace throws NullPointerException.
        String oneAddress = address.getAddress1() != null
                ? address.getAddress1()
                : address.getAddress2() != null
                ? address.getAddress2()
                : address.getAddress3();
        // Only spaces become '+', and city and state are appended unchanged. Example: "12 Main
        // St", "Tampa", "FL" gives "12+Main+St,Tampa,FL".
        mCenter = oneAddress.replace(' ', '+') + "," + address.getCity() + "," + address.getState();
        mMarkerPosition = mCenter;
        Log.d(TAG, "StaticMapsApiRequest, marker position:" + mMarkerPosition);
    }


    public String getUrl(String apiKey) {
        StringBuilder sb = new StringBuilder(BASE_URL);
        sb.append(String.format(CENTER, mCenter));
        sb.append("&");
        sb.append(String.format(ZOOM, mZoom));
        sb.append("&");
        sb.append(String.format(SIZE, mWidth, mHeight));
        sb.append("&");
        sb.append(String.format(MARKER, mMarkerSize, mMarkerColor, mMarkerPosition));
        // The key is appended unchanged as the last query parameter.
        sb.append("&key=");
        sb.append(apiKey);
        return sb.toString();
    }
}
