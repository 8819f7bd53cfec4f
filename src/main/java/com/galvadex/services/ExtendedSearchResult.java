/*
 * Mutable SearchResult that adds a settable accuracy, a correctable shift and a list of
 * conflicting overlaps. fromSearchResult copies a plain result into it. clone gives a copy whose
 * overlap list can change without touching the source.
 */
package com.galvadex.services;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.SearchResult;

import java.util.LinkedList;
import java.util.List;

/**
 * Расширение {@link SearchResult},
 * позволяющее сохранить в себе значение сдвига с коррекцией и хранящее список конфликтов.
 */
class ExtendedSearchResult extends SearchResult implements Cloneable {

    /**
     * Список конфликтных перекрытий.
     */
    private List<Overlap> overlaps = new LinkedList<Overlap>();

    public ExtendedSearchResult(int externalId, int shift, String description, boolean localSearch) {
        super(externalId, shift, description, localSearch);
    }

    public void setAccuracy(ResultAccuracy accuracy) {
        this.accuracy = accuracy;
    }

    public List<Overlap> getOverlaps() {
        return overlaps;
    }

    public void setOverlaps(List<Overlap> overlaps) {
        this.overlaps = overlaps;
    }

    /**
     * True only when the list is non-empty and every overlap's id equals this result's external
     * id; null or empty gives false. Example: with id 5, overlaps [5, 5] are self-conflicting and
     * [5, 8] are not.
     */
    public boolean isSelfConflicting() {
        if (overlaps == null) {
            return false;
        }

        boolean result = !overlaps.isEmpty();
        for (Overlap overlap : overlaps) {
            if (overlap.getId() != getExternalId()) {
                result = false;
                break;
            }
        }

        return result;
    }

    @Override
    public ExtendedSearchResult clone() throws CloneNotSupportedException {
        // super.clone already copies the fields, and the assignments below repeat that. The new
        // list stops the two objects sharing one list, while the Overlap objects inside stay
        // shared.
        ExtendedSearchResult clone = (ExtendedSearchResult) super.clone();
        clone.externalId = externalId;
        clone.shift = shift;
        clone.description = description;
        clone.localSearch = localSearch;
        clone.overlaps = new LinkedList<Overlap>();
        for (Overlap overlap : overlaps) {
            clone.overlaps.add(overlap);
        }
        clone.accuracy = accuracy;
        return clone;
    }

    /**
     * Применяет коррекцию к сдвигу.
     *
     * @param correction Значение коррекции.
     */
    public void applyCorrection(int correction) {
        // Results with the not-found id -1 keep their shift; otherwise a shift of 120 with
        // correction -20 becomes 100.
        if (getExternalId() != SearchResult.NOT_FOUND.getExternalId()) {
            this.shift += correction;
        }
    }

    /**
     * Accuracy and overlaps are not carried over: the new object starts as CONFLICTING with an
     * empty list.
     */
    public static ExtendedSearchResult fromSearchResult(SearchResult searchResult) {
        return new ExtendedSearchResult(searchResult.getExternalId(), searchResult.getShift(),
                searchResult.getDescription(), searchResult.isLocalSearch());
    }

}
