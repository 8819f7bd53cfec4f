/*
 * Walks the library's intended flow. It identifies a fingerprint file on the server named by
 * -Dserver and prints the answer or its error message. It downloads the sample's overlap map only
 * when the local copy is outdated, then loads it and prints the overlaps at the matched shift.
 * Without both system properties and a running server, it fails.
 */
package com.galvadex.audiohybridsearch;

import android.content.Context;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.OverlapMap;
import com.galvadex.audiohybridsearch.network.AudioSearchApiWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import retrofit.mime.TypedFile;

/**
 * The README's example: what an app does with the library. Robolectric plays the Android host.
 * mvn test -Dtest=SearchExample -Dserver=http://127.0.0.1:8080 -Dfingerprint=/tmp/fingerprint.bin
 */
@RunWith(RobolectricTestRunner.class)
public class SearchExample {

    @Test
    public void search() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Logger is started with debug on, so the "found" line goes to its log file.
        Logger log = Logger.instance(context, true);
        // A device-derived id is sent as the username.
        String user = Utils.getDeviceId(context);

        AudioSearchApiWrapper api = new AudioSearchApiWrapper(new URL(System.getProperty("server")));
        File fingerprint = new File(System.getProperty("fingerprint"));
        BaseAnswer answer = api.getSampleIdAndShift(new TypedFile("application/octet-stream", fingerprint), user);
        if (BaseAnswer.TYPE_ERROR.equals(answer.getType())) {
            System.out.println("Error: " + answer.getMessage());
            return;
        }
        System.out.println(answer);
        int id = answer.getSearchResult().getExternalId();
        log.i("found %d", id);

        String dataDir = context.getFilesDir().getPath();
        // The overlap file is kept as <id>.json in the app's files directory, the directory that
        // isOverlapFileOutdated is given as dataDir.
        String overlapFile = dataDir + "/" + id + ".json";
        boolean outdated = FileUtils.isOverlapFileOutdated(answer, dataDir);
        System.out.println("Overlap file outdated: " + outdated);
        if (outdated) {
            // The download replaces any outdated copy, and try-with-resources closes the writer
            // even when the write fails.
            try (FileWriter writer = new FileWriter(overlapFile)) {
                writer.write(Utils.doGet(new URL(answer.getOverlapFileUrl())));
            }
        }
        // When the copy was current and nothing was downloaded, the map loads from the file
        // already on disk.
        OverlapMap map = FileUtils.loadOverlapMap(id, overlapFile);
        int shift = answer.getSearchResult().getShift();
        System.out.println("Overlaps at shift " + shift + ": " + map.getOverlapsByShift(shift));
    }
}
