/*
 * One conflict record parsed from the overlap JSON: an id plus original and overlap start/end
 * positions held as longs. Equality looks only at the id, so list operations such as contains or
 * remove treat two records with the same id as equal whatever their ranges.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

public class Overlap {

    private int id;
    @SerializedName(JsonKeys.ORIG_START)
    private long originalStart;
    @SerializedName(JsonKeys.ORIG_END)
    private long originalEnd;
    @SerializedName(JsonKeys.OVERLAP_START)
    private long overlapStart;
    @SerializedName(JsonKeys.OVERLAP_END)
    private long overlapEnd;

    /**
     * Example: overlaps with id 7 and ranges 0–10 and 50–60 compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Overlap && ((Overlap) obj).getId() == getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOriginalStart() {
        return originalStart;
    }

    public long getOriginalEnd() {
        return originalEnd;
    }

    public long getOverlapStart() {
        return overlapStart;
    }

    public long getOverlapEnd() {
        return overlapEnd;
    }

    @Override
    public String toString() {
        return "Overlap{" +
                "id=" + id +
                ", originalStart=" + originalStart +
                ", originalEnd=" + originalEnd +
                ", overlapStart=" + overlapStart +
                ", overlapEnd=" + overlapEnd +
                '}';
    }
}
