/*
 * Streams a file as an OkHttp request body and reports upload progress to a listener after each
 * chunk is written. The id passed back with every call lets one listener tell several uploads
 * apart.
 */
package com.wellara.core.network.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    public MediaType contentType;
    public File file;
    public ProgressListener listener;
    public int id;
    public ProgressRequestBody(int id, MediaType contentType, File file, ProgressListener listener){
        this.id = id;
        this.contentType = contentType;
        this.file = file;
        this.listener  = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        try (Source source = Okio.source(file)) {
            Buffer buffer = new Buffer();
            long progress = 0;
            long read;
            // Each read takes up to 2048 bytes, so for a 5000-byte file the listener sees 2048,
            // 4096, then 5000 with the done flag true. Flushing every chunk makes progress follow
            // the bytes handed to the sink.
            while ((read = source.read(buffer, 2048L)) != -1) {
                sink.write(buffer, read);
                sink.flush();
                progress += read;
                listener.onProgress(total, progress, (total == progress), id);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The call fails with it, instead of going out with a short body.
            throw e;
        }
    }

}
