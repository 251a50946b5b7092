package com.seltatia.mdinr.data.data_model;

import android.net.Uri;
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
        // The first non-null address line is used.
        String oneAddress = address.getAddress1() != null
                ? address.getAddress1()
                : address.getAddress2() != null
                ? address.getAddress2()
                : address.getAddress3();
        // Each part is URL-encoded, so a space, '&', '#' or ',' in it cannot end or cut the
        // query. Example: "12 Main St", "Tampa", "FL" gives "12%20Main%20St,Tampa,FL".
        mCenter = Uri.encode(oneAddress) + "," + Uri.encode(address.getCity()) + "," + Uri.encode(address.getState());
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
