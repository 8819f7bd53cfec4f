/*
 * Reads overlap maps stored as one-line JSON files, computes Adler-32 checksums of files, and uses
 * those checksums to decide whether a locally cached overlap file differs from the copy on the
 * server. isOverlapFileOutdated ties these together: it fetches the remote checksum through
 * Utils.doGet and compares it with calculateAdler32 of the local file. writePcm separately dumps
 * raw audio bytes to a timestamped file on external storage.
 */
package com.galvadex.audiohybridsearch;

import android.os.Environment;
import android.util.Log;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.OverlapMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public class FileUtils {

    /**
     * Only the first line of the file is parsed, so the JSON must sit on a single line. On an
     * IOException or an empty file the empty map with the given id is returned.
     */
    public static OverlapMap loadOverlapMap(int id, String filename) {
        OverlapMap result = new OverlapMap(id, new LinkedList());
        File file = new File(filename);

        FileReader fr;
        try {
            fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr, 8912);
            String resultString = br.readLine();
            fr.close();
            // OverlapMapDeserializer builds the OverlapMap from the top-level object, reading its
            // id and the overlaps grouped under the results key.
            Gson gson = new GsonBuilder().registerTypeAdapter(OverlapMap.class, new OverlapMapDeserializer()).create();
            if (resultString != null) {
                result = gson.fromJson(resultString, OverlapMap.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String calculateAdler32(String fileName) {
        String result = "";
        try (CheckedInputStream cis = new CheckedInputStream(new FileInputStream(fileName), new Adler32())) {
            byte[] buf = new byte[128];
            // The loop body is empty because each read already passes the bytes through Adler32,
            // so reading to end of stream is what computes the checksum.
            while (cis.read(buf) >= 0) {
            }
            long checksum = cis.getChecksum().getValue();
            // Hex has no leading zeros, e.g. checksum 0x00ABC123 gives "abc123"; on an IOException
            // the empty string is returned instead.
            result = Long.toHexString(checksum);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    public static boolean isOverlapFileOutdated(BaseAnswer answer, String dataDirectory) {
        if (answer.getOverlapFileUrl() == null || answer.getOverlapFileUrl().length() == 0) {
            return false;
        }
        try {
            // The remote checksum sits next to the overlap file, at its URL with ".a32" appended,
            // and only the first line of the response is used.
            URL url = new URL(answer.getOverlapFileUrl() + ".a32");
            String remoteHash = Utils.doGet(url);
            String localFileName = dataDirectory + "/" + answer.getSearchResult().getExternalId() + ".json";
            File file = new File(localFileName);
            if (!file.exists()) {
                return true;
            }
            String localHash = FileUtils.calculateAdler32(localFileName);
            // remoteHash is null when the server answers with an empty body
            if (!localHash.equals(remoteHash)) {
                return true;
            }
        } catch (MalformedURLException e) {
            Log.d("a32hash", "wrong url");
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static void writePcm(byte data[]) throws IOException {
        // The name is record<millis>.pcm in an audiosearch folder, so calls made in different
        // milliseconds write to different files.
        String filename = Environment.getExternalStorageDirectory().getPath() + "/audiosearch" + "/record" + System.currentTimeMillis() + ".pcm";
        File outfile = new File(filename);
        outfile.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(outfile)) {
            fos.write(data);
            fos.flush();
        }
        Log.d(FileUtils.class.getName(), "pcm " + filename + " is ready");
    }
}
