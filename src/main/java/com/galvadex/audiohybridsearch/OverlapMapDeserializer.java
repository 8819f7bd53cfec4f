package com.galvadex.audiohybridsearch;

import android.util.Log;

import com.galvadex.audiohybridsearch.model.JsonKeys;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.OverlapMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Creates OverlapMap object from json result received from audiosearch.
 * For correct work it is necessary for all the overlap objects in received json to be homogeneous
 */


public class OverlapMapDeserializer implements JsonDeserializer<OverlapMap> {
    /**
     * Expects {"id": ..., "results": {"<int>": [overlap, ...], ...}}. Each results key must parse
     * as an int and becomes the id of every overlap in its array. A non-integer key throws
     * NumberFormatException.
     */
    @Override
    public OverlapMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        final JsonObject jsonObject = json.getAsJsonObject();
        JsonObject resultsJson = new JsonObject();
        // If "results" is missing or not an object, the map gets no overlaps; the latter is logged.
        try {
            if (jsonObject.has(JsonKeys.RESULTS)) {
                resultsJson = jsonObject.getAsJsonObject(JsonKeys.RESULTS);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e(getClass().getName(), "Got something different than JsonObject");
        }

        List<Overlap> overlaps = new LinkedList<Overlap>();
        for (Map.Entry<String, JsonElement> entry : resultsJson.entrySet()) {
            JsonArray overlapArray = entry.getValue().getAsJsonArray();
            for (JsonElement overlapJson : overlapArray) {
                final Overlap overlap = context.deserialize(overlapJson, Overlap.class);
                overlap.setId(Integer.valueOf(entry.getKey()));
                overlaps.add(overlap);
            }
        }

        // The id is read as a string, so both 5 and "5" are accepted.
        int id = Integer.valueOf(jsonObject.get(JsonKeys.ID).getAsString());


        return new OverlapMap(id, overlaps);
    }
}
