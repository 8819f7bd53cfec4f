/*
 * Match outcome: an external id, shift and description deserialized from the server's Result
 * object, plus an accuracy grade and a flag for whether the result came from a local search. Every
 * shorter constructor chains to the four-argument one and marks the result local.
 */
package com.galvadex.audiohybridsearch.model;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.google.gson.annotations.SerializedName;

public class SearchResult {

    /**
     * Sentinel with id -1 marked local; NOT_FOUND_REMOTE has the same id flagged remote.
     * ExtendedSearchResult.applyCorrection tests the id against NOT_FOUND.
     */
    public static final SearchResult NOT_FOUND = new SearchResult(-1);
    public static final SearchResult NOT_FOUND_REMOTE = new SearchResult(-1, 0, null, false);

    @SerializedName(JsonKeys.EXTERNAL_ID)
    protected int externalId;
    @SerializedName(JsonKeys.SHIFT)
    protected int shift;
    @SerializedName(JsonKeys.DESCRIPTION)
    protected String description;
    /**
     * Defaults to CONFLICTING; this class has no setter, so only subclasses change it.
     */
    protected ResultAccuracy accuracy = ResultAccuracy.CONFLICTING;
    /**
     * An instance built by Gson keeps false, while constructor-built ones default to true unless
     * told otherwise.
     */
    protected boolean localSearch = false;

    public SearchResult() {
    }

    public SearchResult(int externalId) {
        this(externalId, 0, null);
    }

    public SearchResult(int externalId, int shift) {
        this(externalId, shift, null);
    }

    public SearchResult(int externalId, int shift, String description) {
        this(externalId, shift, description, true);
    }

    public SearchResult(int externalId, int shift, String description, boolean localSearch) {
        this.externalId = externalId;
        this.shift = shift;
        this.description = description;
        this.localSearch = localSearch;
    }

    public int getExternalId() {
        return externalId;
    }

    public int getShift() {
        return shift;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLocalSearch() {
        return localSearch;
    }

    public ResultAccuracy getAccuracy() {
        return accuracy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "ExternalId: " + getExternalId() + "\n" +
               "Shift: " + getShift() + "\n" +
                "Description: " + getDescription() + "\n" +
                getAccuracy().name();
    }
}
