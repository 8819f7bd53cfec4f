/*
 * Builds a Retrofit client for a given base URL with logging off and forwards each call to
 * AudioSearchApi. Calls are synchronous, so they block the calling thread, and network or parse
 * failures surface as runtime exceptions.
 */
package com.galvadex.audiohybridsearch.network;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.FdbAnswer;
import com.google.gson.JsonObject;

import java.net.URL;
import java.text.SimpleDateFormat;

import retrofit.RestAdapter;
import retrofit.mime.TypedFile;

public class AudioSearchApiWrapper {

    protected AudioSearchApi api;

    public AudioSearchApiWrapper(URL url) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(url.toString())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        api = adapter.create(AudioSearchApi.class);
    }

    public BaseAnswer getSampleIdAndShift(TypedFile fingerprint, String user) throws RuntimeException {
        return api.getSampleIdAndShift(fingerprint, user);
    }

    public BaseAnswer getSampleIdAndShift(FPDataOutput fingerprint, String user) throws RuntimeException {
        return api.getSampleIdAndShift(fingerprint, user);
    }

    public JsonObject getSampleIdAndShiftJson(TypedFile fingerprint, String user) throws RuntimeException {
        return api.getSampleIdAndShiftJson(fingerprint, user);
    }

    public FdbAnswer getFdb(String hash, long time) throws RuntimeException {
        // The pattern has no zone, so the time is rendered in the JVM's default time zone; epoch
        // millis 0 on a UTC machine becomes 1970-01-01T00:00:00. A fresh formatter per call avoids
        // sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // format(Object) takes the boxed long as epoch milliseconds.
        String dateTime = sdf.format(time);
        return api.getFdb(hash, dateTime);
    }
}
