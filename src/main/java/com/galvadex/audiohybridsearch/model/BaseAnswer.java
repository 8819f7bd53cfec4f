/*
 * Gson-mapped reply from the sample lookup endpoint. It carries a type tag to compare against
 * TYPE_ERROR or TYPE_RESULT, a message, two file URLs, an optional SearchResult and a delay rate.
 * Fields are filled only by deserialization and read through getters.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

public class BaseAnswer {

    public static final String TYPE_ERROR = "Error";
    public static final String TYPE_RESULT = "Result";

    @SerializedName(JsonKeys.TYPE)
    private String type;
    @SerializedName(JsonKeys.MESSAGE)
    private String message;
    @SerializedName(JsonKeys.DAT_URL)
    private String dataFileUrl;
    @SerializedName(JsonKeys.JSON_URL)
    private String overlapFileUrl;
    @SerializedName(JsonKeys.RESULT)
    private SearchResult searchResult;
    @SerializedName(JsonKeys.DELAY_RATE)
    private float delayRate = 1.0f;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDataFileUrl() {
        return dataFileUrl;
    }

    public String getOverlapFileUrl() {
        return overlapFileUrl;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public float getDelayRate() {
        return delayRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The delay rate is left out of this dump, and a missing search result prints as "null".
        return "Type: " + getType() + "\n" +
                "Message: " + getMessage() + "\n" +
                "DAT_URL: " + getDataFileUrl() + "\n" +
                "JSON_URL: " + getOverlapFileUrl() + "\n" +
                "Result: " + getSearchResult();
    }
}
