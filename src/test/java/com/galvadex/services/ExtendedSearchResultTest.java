/*
 * Tests ExtendedSearchResult built from a SearchResult. It covers a shift correction that leaves
 * not-found results alone, the self-conflict check over overlaps carrying the result's own id, and
 * cloning that copies the fields but gives the copy a separate overlap list.
 */
package com.galvadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.SearchResult;

import org.junit.Test;

import java.util.LinkedList;
import java.util.List;

public class ExtendedSearchResultTest {

    private static Overlap overlap(int id) {
        Overlap overlap = new Overlap();
        overlap.setId(id);
        return overlap;
    }

    private static ExtendedSearchResult found() {
        // Sample 5 at shift 1200 with description "song", the starting point for every case below.
        return ExtendedSearchResult.fromSearchResult(new SearchResult(5, 1200, "song"));
    }

    @Test
    public void correctionLeavesNotFoundResultsAlone() {
        ExtendedSearchResult notFound = ExtendedSearchResult.fromSearchResult(SearchResult.NOT_FOUND);
        // NOT_FOUND keeps shift 0 under a correction of -300, while a found result at 1200 moves
        // to 900.
        notFound.applyCorrection(-300);
        assertEquals(0, notFound.getShift());

        ExtendedSearchResult found = found();
        found.applyCorrection(-300);
        assertEquals(900, found.getShift());
    }

    @Test
    public void selfConflictingOnlyWithOwnOverlaps() {
        ExtendedSearchResult result = found();
        assertFalse(result.isSelfConflicting());
        // Two overlaps that both carry the result's id 5 count as self-conflicting. A 5 beside a 6
        // does not, and a null list is treated as no conflict.
        result.setOverlaps(List.of(overlap(5), overlap(5)));
        assertTrue(result.isSelfConflicting());
        result.setOverlaps(List.of(overlap(5), overlap(6)));
        assertFalse(result.isSelfConflicting());
        result.setOverlaps(null);
        assertFalse(result.isSelfConflicting());
    }

    @Test
    public void cloneKeepsStateWithItsOwnOverlapList() throws CloneNotSupportedException {
        ExtendedSearchResult result = found();
        result.setAccuracy(ResultAccuracy.UNIQUE);
        // A mutable LinkedList is needed because an element is later added to the copy's list,
        // which a List.of list would reject.
        result.setOverlaps(new LinkedList<Overlap>(List.of(overlap(5))));
        ExtendedSearchResult copy = result.clone();
        // Adding to the copy's list and correcting its shift must leave the original at one
        // overlap and shift 1200. Accuracy and description still carry over to the copy.
        copy.getOverlaps().add(overlap(6));
        copy.applyCorrection(100);
        assertEquals(1, result.getOverlaps().size());
        assertEquals(1200, result.getShift());
        assertEquals(1300, copy.getShift());
        assertEquals(ResultAccuracy.UNIQUE, copy.getAccuracy());
        assertEquals("song", copy.getDescription());
    }
}
