/*
 * Runs the API wrapper against a local AudioSearchServer that each test starts on a free port over
 * the catalogue folder. The tests check three jobs: identifying a fingerprint through both the
 * parsed and the raw JSON call, finding a data file by its Adler32 checksum, and deciding whether
 * the local overlap file is outdated. Fingerprints are cut from a catalogue sample's own bytes, so
 * the expected shift is the byte offset where the cut starts.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.FdbAnswer;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.galvadex.audiohybridsearch.network.AudioSearchApiWrapper;
import com.galvadex.audiohybridsearch.network.FPDataOutput;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import audiosearch.AudioSearchServer;
import retrofit.mime.TypedFile;

/** J1–J3 against the audiosearch stand-in in stubs/server, on its shipped catalogue. */
@RunWith(RobolectricTestRunner.class)
public class AudioSearchServerJobsTest {

    private static final File CATALOGUE = new File("stubs/server/catalogue");
    private HttpServer server;
    private AudioSearchApiWrapper api;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server pick a free port, and the wrapper's base URL is built from the
        // port actually bound, so no fixed port is needed.
        server = AudioSearchServer.start(0, CATALOGUE);
        api = new AudioSearchApiWrapper(new URL("http://127.0.0.1:" + server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // A zero delay closes the server without waiting for open exchanges, which frees it before
        // the next test starts its own.
        server.stop(0);
    }

    /**
     * Reads the whole catalogue file and returns length bytes from offset from, so
     * sample("1002.dat", 300, 32) gives bytes 300 to 331. Arrays.copyOfRange pads with zeros when
     * the end runs past the file, and throws when from lies beyond it.
     */
    private static byte[] sample(String name, int from, int length) throws IOException {
        return Arrays.copyOfRange(Files.readAllBytes(new File(CATALOGUE, name).toPath()), from, from + length);
    }

    @Test
    public void identifiesFingerprints() throws IOException {
        // A 32-byte cut at offset 300 of 1002.dat is expected back as sample 1002 with shift 300,
        // with the file name as its description.
        BaseAnswer answer = api.getSampleIdAndShift(new FPDataOutput(sample("1002.dat", 300, 32)), "user");
        assertEquals(BaseAnswer.TYPE_RESULT, answer.getType());
        SearchResult result = answer.getSearchResult();
        assertEquals(1002, result.getExternalId());
        assertEquals(300, result.getShift());
        assertEquals("1002.dat", result.getDescription());
        assertTrue(answer.getOverlapFileUrl().endsWith("/1002.json"));

        File fingerprint = File.createTempFile("fingerprint", ".bin");
        Files.write(fingerprint.toPath(), sample("1001.dat", 40, 32));
        // The file-upload overload returns raw JSON, so the shift is read by key from the "Result"
        // object rather than through SearchResult.
        JsonObject json = api.getSampleIdAndShiftJson(new TypedFile("application/octet-stream", fingerprint), "user");
        assertEquals(40, json.getAsJsonObject("Result").get("Shift").getAsInt());

        // Bytes found in no sample should give an Error answer with no SearchResult, and its
        // toString should begin with the "Type: Error" line.
        BaseAnswer unknown = api.getSampleIdAndShift(new FPDataOutput("not in any sample".getBytes()), "user");
        assertEquals(BaseAnswer.TYPE_ERROR, unknown.getType());
        assertNull(unknown.getSearchResult());
        assertTrue(unknown.toString().startsWith("Type: Error\n"));
    }

    @Test
    public void findsDataFilesByAdler32() {
        // The checksum is computed locally from the catalogue's own 1001.dat, so the server should
        // match it and return that file's URL. "123" matches nothing and gives result false.
        FdbAnswer found = api.getFdb(FileUtils.calculateAdler32(new File(CATALOGUE, "1001.dat").getPath()), 0);
        assertTrue(found.getResult());
        assertTrue(found.getDataFileUrl().endsWith("/1001.dat"));
        assertFalse(api.getFdb("123", 0).getResult());
    }

    @Test
    public void overlapFileIsOutdatedUntilTheServersCopyIsStored() throws IOException {
        // A 16-byte cut from the start of 1001.dat identifies sample 1001. Before anything is
        // stored under the files directory, its overlap file is expected to be outdated.
        BaseAnswer answer = api.getSampleIdAndShift(new FPDataOutput(sample("1001.dat", 0, 16)), "user");
        String dataDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertTrue(FileUtils.isOverlapFileOutdated(answer, dataDir));

        File local = new File(dataDir, "1001.json");
        // Storing the exact body served at the overlap URL makes the local copy current.
        // Overwriting it with "{}" then makes it outdated again, so the check looks at content and
        // not just at whether the file exists.
        String remote = Utils.doGet(new URL(answer.getOverlapFileUrl()));
        Files.write(local.toPath(), remote.getBytes(StandardCharsets.UTF_8));
        assertFalse(FileUtils.isOverlapFileOutdated(answer, dataDir));

        Files.write(local.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileUtils.isOverlapFileOutdated(answer, dataDir));

        // An empty fingerprint gives an Error answer without an overlap URL, and the check is
        // expected to report not outdated rather than fail.
        BaseAnswer noUrl = api.getSampleIdAndShift(new FPDataOutput(new byte[0]), "user");
        assertFalse(FileUtils.isOverlapFileOutdated(noUrl, dataDir));
    }
}
