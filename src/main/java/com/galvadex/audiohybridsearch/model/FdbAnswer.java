/*
 * Gson-mapped reply of the fdb lookup: a lowercase result flag plus the data and overlap file
 * URLs, read-only after deserialization.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

public class FdbAnswer {

    @SerializedName(JsonKeys.RESULT_LOWERCASE)
    private boolean result;
    @SerializedName(JsonKeys.DAT_URL)
    private String dataFileUrl;
    @SerializedName(JsonKeys.JSON_URL)
    private String overlapFileUrl;

    public boolean getResult() {
        return result;
    }

    public String getDataFileUrl() {
        return dataFileUrl;
    }

    public String getOverlapFileUrl() {
        return overlapFileUrl;
    }
}
