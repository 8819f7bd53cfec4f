/*
 * Checks FileUtils against small files in a per-test temporary folder. It covers loading overlap
 * maps from JSON and looking them up by shift, and falling back to an empty map for missing or
 * misshaped files. It also covers Adler32 checksums as hex text and writing raw PCM bytes to
 * external storage.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.OverlapMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates name in the temporary folder, which JUnit deletes after each test, writes content as
     * UTF-8 and returns the path that the FileUtils calls take.
     */
    private String write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Flattens overlaps into "id:start-end" strings so that a whole lookup can be compared with
     * one assertEquals.
     */
    private static List<String> ranges(List<Overlap> overlaps) {
        List<String> ranges = new ArrayList<String>();
        for (Overlap overlap : overlaps) {
            ranges.add(overlap.getId() + ":" + overlap.getOriginalStart() + "-" + overlap.getOriginalEnd());
        }
        return ranges;
    }

    @Test
    public void findsOverlapsAtAShift() throws IOException {
        // Map 7 holds two keys. Key 3 has two adjacent orig ranges, 100-500 and 501-900, and key 8
        // has one, 450-600.
        String file = write("7.json", "{\"id\":\"7\",\"results\":{"
                + "\"3\":[{\"orig_start\":100,\"orig_end\":500,\"overlap_start\":0,\"overlap_end\":400},"
                + "{\"orig_start\":501,\"orig_end\":900,\"overlap_start\":400,\"overlap_end\":799}],"
                + "\"8\":[{\"orig_start\":450,\"orig_end\":600,\"overlap_start\":10,\"overlap_end\":160}]}}");
        OverlapMap map = FileUtils.loadOverlapMap(7, file);
        assertEquals(7, map.getId());
        // Shift 500 falls in key 3's first range and in key 8's range, so the end of a range is
        // inclusive. At 501, key 3 moves to its second range while 450-600 still covers it, and
        // results come in key order 3 then 8.
        assertEquals(List.of("3:100-500", "8:450-600"), ranges(map.getOverlapsByShift(500)));
        assertEquals(List.of("3:501-900", "8:450-600"), ranges(map.getOverlapsByShift(501)));
    }

    @Test
    public void unreadableOrShapelessMapsHaveNoOverlaps() throws IOException {
        // A missing file is expected to give an empty map under the id passed in, 4.
        OverlapMap missing = FileUtils.loadOverlapMap(4, folder.getRoot() + "/missing.json");
        assertEquals(4, missing.getId());
        assertTrue(missing.getOverlaps().isEmpty());

        // When the file can be read, its own "id" wins over the argument, even as a number. A
        // "results" that is an array or absent just leaves the map empty.
        OverlapMap shapeless = FileUtils.loadOverlapMap(4, write("5.json", "{\"id\":5,\"results\":[]}"));
        assertEquals(5, shapeless.getId());
        assertTrue(shapeless.getOverlaps().isEmpty());

        OverlapMap noResults = FileUtils.loadOverlapMap(4, write("6.json", "{\"id\":6}"));
        assertEquals(6, noResults.getId());
        assertTrue(noResults.getOverlaps().isEmpty());
    }

    @Test
    public void adler32IsUnpaddedHexOrEmptyAndClosesTheFile() throws IOException {
        String empty = write("empty", "");
        // An empty file gives Adler32's starting value 1, written with no leading zeros.
        assertEquals("1", FileUtils.calculateAdler32(empty));
        String emptyPath = new File(empty).getCanonicalPath();
        // On Linux, /proc/self/fd lists the process's open files, so no entry may resolve to the
        // hashed file once the call has returned.
        for (File open : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(emptyPath, open.getCanonicalPath());
        }
        // A missing file yields the empty string rather than an exception.
        assertEquals("", FileUtils.calculateAdler32(folder.getRoot() + "/missing"));
    }

    @Test
    public void writesPcmToExternalStorage() throws IOException {
        byte[] pcm = {1, 2, 3, -1};
        // Expects exactly one record<digits>.pcm file in an "audiosearch" folder of external
        // storage, holding the bytes unchanged, including the negative one.
        FileUtils.writePcm(pcm);
        File[] records = new File(Environment.getExternalStorageDirectory(), "audiosearch").listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].getName().matches("record\\d+\\.pcm"));
        assertArrayEquals(pcm, Files.readAllBytes(records[0].toPath()));
    }
}
