/*
 * Holds the shared OkHttp pieces: the client returned by getClient, with long read and write
 * timeouts and no cache or header interceptor, the cachedClient slot that ApiClient fills, and one
 * Dispatcher both clients use. addHeaders is the interceptor ApiClient installs to put
 * authentication headers on each request. Every lazy creation is double-checked under the class
 * lock.
 */
package app.network;

import android.content.Context;

import app.media.NetworkUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientProvider {
    /**
     * Built and stored by the ApiClient constructor, not by this class.
     */
    public static OkHttpClient cachedClient;

    /**
     * Built on first getClient call; its 300-second read and write timeouts allow long transfers.
     */
    public static OkHttpClient client;

    public static Dispatcher dispatcher;

    public static OkHttpClient getClient(Context context) {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    try {
                        ProviderInstaller.installIfNeeded(context);
                    } catch (Throwable ignored) {
                    }
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(300, TimeUnit.SECONDS)
                            .writeTimeout(300, TimeUnit.SECONDS);
                    // HTTP logging stays off
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    logging.setLevel(HttpLoggingInterceptor.Level.NONE);

                    client = builder
                            .addNetworkInterceptor(logging)
                            .dispatcher(getDispatcher())
                            .build();
                }
            }
        }
        return client;
    }

    public static Dispatcher getDispatcher() {
        if (dispatcher == null) {
            synchronized (HttpClientProvider.class) {
                if (dispatcher == null) {
                    // A default Dispatcher, limited to OkHttp's default number of concurrent
                    // requests overall and per host.
                    dispatcher = new Dispatcher();
                }
            }
        }
        return dispatcher;
    }

    public static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // headers() replaces the whole header set, so any header already on the request is dropped
        // in favour of the auth headers.
        builder.headers(Headers.of(NetworkUtil.instance.getAuthHeaders()));
        return chain.proceed(builder.build());
    }
}
