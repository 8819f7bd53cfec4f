/*
 * Retrofit interface for the search server. It holds three multipart POST variants of the same
 * sample-id-and-shift endpoint, which differ in upload type and in whether the reply is parsed
 * into BaseAnswer or kept as a raw JsonObject. A GET fetches the fdb file URLs by hash and time.
 */
package com.galvadex.audiohybridsearch.network;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.FdbAnswer;
import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface AudioSearchApi {

    @Multipart
    @POST("/getSampleIDandShift.php")
    BaseAnswer getSampleIdAndShift(@Part("request") TypedFile fingerprint, @Part("Username") String user);

    @Multipart
    @POST("/getSampleIDandShift.php")
    JsonObject getSampleIdAndShiftJson(@Part("request") TypedFile fingerprint, @Part("Username") String user);

    @GET("/getfdb.php")
    FdbAnswer getFdb(@Query("sample_hash") String hash, @Query("time") String time);

    /**
     * Sends an in-memory buffer instead of a file as the "request" part.
     */
    @Multipart
    @POST("/getSampleIDandShift.php")
    public BaseAnswer getSampleIdAndShift(@Part("request") FPDataOutput fingerprint, @Part("Username") String user);

}
