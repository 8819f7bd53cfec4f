/*
 * Per-id list of Overlap records read from the keys "id" and "results". It adds a query that picks
 * the overlaps whose original range covers a given shift.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class OverlapMap {

    @SerializedName(JsonKeys.ID)
    private int id;
    @SerializedName(JsonKeys.RESULTS)
    private List<Overlap> overlaps;

    /**
     * Used by Gson, which leaves overlaps null if "results" is absent.
     */
    public OverlapMap() {

    }

    public OverlapMap(int id, List<Overlap> overlaps) {
        this.id = id;
        this.overlaps = overlaps;
    }

    public int getId() {
        return id;
    }

    public List<Overlap> getOverlaps() {
        return overlaps;
    }

    /**
     * Both bounds are inclusive: for a range 100–200, shifts 100 and 200 match and 201 does not.
     * Returns a new list, which is empty when nothing matches.
     */
    public List<Overlap> getOverlapsByShift(int shift) {
        List<Overlap> results = new LinkedList<Overlap>();
        for (Overlap overlap : getOverlaps()) {
            if (overlap.getOriginalStart() <= shift && shift <= overlap.getOriginalEnd()) {
                results.add(overlap);
            }
        }
        return results;
    }

    public void setOverlaps(List<Overlap> overlaps) {
        this.overlaps = overlaps;
    }

    @Override
    public String toString() {
        return "OverlapMap{" +
                "id=" + id +
                ", overlaps=" + overlaps +
                '}';
    }
}
