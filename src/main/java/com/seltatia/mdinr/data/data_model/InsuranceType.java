/*
 * Insurance rank, read from the JSON strings Primary and Secondary through SerializedName.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

public enum InsuranceType {
    @SerializedName("Primary")
    PRIMARY,
    @SerializedName("Secondary")
    SECONDARY
}
