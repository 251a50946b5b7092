/*
 * Gson payload for an image. The fields are public and named by their JSON keys, and the size is
 * boxed so it can be absent. Without a type adapter, Gson writes byte[] as a JSON array of
 * numbers.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

/**
 * An image sent with a result or a reminder. imageData holds the encoded JPEG bytes and imageSize
 * their count.
 */
public class Image {
    @SerializedName("ImageName")
    public String imageName;
    @SerializedName("ImageDescription")
    public String imageDescription;
    @SerializedName("ImageData")
    public byte[] imageData;
    @SerializedName("ImageSize")
    public Integer imageSize;
}
