// Stand-in for ExoPlayer's OkHttp extension (not served): data sources that GET their link through an OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            Response response;
            InputStream body;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                Request request = new Request.Builder().url(dataSpec.uri.toString()).header("User-Agent", userAgent).build();
                response = callFactory.newCall(request).execute();
                // A non-2xx status throws a plain IOException here, whereas ExoPlayer's
                // OkHttpDataSource throws HttpDataSource.InvalidResponseCodeException, which
                // carries the response code.
                if (!response.isSuccessful()) {
                    int code = response.code();
                    response.close();
                    throw new IOException("Response code: " + code + " for " + dataSpec.uri);
                }
                body = response.body().byteStream();
                return response.body().contentLength();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return body.read(buffer, offset, length);
            }

            @Override
            public void close() {
                if (response != null) {
                    response.close();
                }
            }
        };
    }
}
