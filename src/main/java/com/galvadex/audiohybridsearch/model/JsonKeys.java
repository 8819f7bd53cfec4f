/*
 * Shared table of JSON key names used by the @SerializedName annotations, so the model classes and
 * the server's wire format use the same spelling. Changing a value here changes what every
 * annotated field reads.
 */
package com.galvadex.audiohybridsearch.model;

public class JsonKeys {

    // BaseAnswer
    public static final String TYPE="Type";
    public static final String RESULT="Result";
    public static final String MESSAGE="Message";
    public static final String DAT_URL="DAT_URL";
    public static final String JSON_URL="JSON_URL";
    // SearchResult
    public static final String SHIFT="Shift";
    public static final String EXTERNAL_ID="ExternalId";
    public static final String DESCRIPTION="Description";
    // FdbAnswer
    public static final String RESULT_LOWERCASE="result";
    // OverlapMap
    public static final String ID="id";
    public static final String RESULTS="results";
    // Overlap
    public static final String ORIG_START="orig_start";
    public static final String ORIG_END="orig_end";
    public static final String OVERLAP_START="overlap_start";
    public static final String OVERLAP_END="overlap_end";
    // BaseAnswer
    public static final String DELAY_RATE = "DelayRate";
}
