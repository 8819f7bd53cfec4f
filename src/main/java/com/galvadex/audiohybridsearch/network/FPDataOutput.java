/*
 * Wraps a byte array as a Retrofit TypedOutput, so a fingerprint held in memory can be sent as a
 * binary multipart part named "request" without writing a file.
 */
package com.galvadex.audiohybridsearch.network;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

public class FPDataOutput implements TypedOutput {
    /**
     * Kept by reference, not copied.
     */
    private byte[] buffer;

    public FPDataOutput(byte[] buffer) {
        this.buffer = buffer;
    }

    public long length() {
        return buffer.length;
    }

    public String mimeType() {
        return "application/octet-stream";
    }

    public String fileName() {
        return "request";
    }

    public void writeTo(OutputStream os) throws IOException {
        os.write(buffer);
    }
}
