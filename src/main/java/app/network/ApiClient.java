/*
 * Builds the Retrofit service used for REST calls as a lazily created singleton; each construction
 * also publishes the MeditationApi proxy in the static api field. The first construction builds
 * the shared OkHttp client with timeouts, the auth header interceptor, a disk cache in the app
 * cache directory and the dispatcher shared with HttpClientProvider. Requests go to the base_url
 * string resource, and JSON is converted with JsonMapper's shared mapper.
 */
package app.network;

import android.content.Context;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.rest.model.MeditationApi;
import com.bratelor.meditationchallenge.rest.model.VersionNumber;

import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient {

    public static MeditationApi api;

    public static ApiClient instance;

    public Retrofit retrofit;

    public ApiClient(Context context) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Double-checked under the HttpClientProvider class lock, so concurrent first
        // constructions build the client only once.
        if (HttpClientProvider.cachedClient == null) {
            synchronized (HttpClientProvider.class) {
                if (HttpClientProvider.cachedClient == null) {
                    try {
                        // Asks Google Play services to update the security provider; any failure
                        // is ignored and the client is built with the platform's own provider.
                        ProviderInstaller.installIfNeeded(context);
                    } catch (Throwable ignored) {
                    }
                    // The 60-second call timeout bounds the whole call, including connecting and
                    // both transfer directions.
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .callTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(HttpClientProvider::addHeaders);
                    // HTTP logging stays off
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
                    HttpClientProvider.cachedClient = clientBuilder
                            .addNetworkInterceptor(logging)
                            .cache(new Cache(new File(context.getCacheDir(), "rest"), 2 * 1024 * 1024))
                            .dispatcher(HttpClientProvider.getDispatcher())
                            .build();
                }
            }
        }
        builder.client(HttpClientProvider.cachedClient);
        builder.baseUrl(context.getString(R.string.base_url));
        builder.addConverterFactory(JacksonConverterFactory.create(JsonMapper.mapper));

        retrofit = builder.build();
        // The static api field is overwritten by every construction, so it follows the most
        // recently built instance.
        api = retrofit.create(MeditationApi.class);
    }

    public static ApiClient getInstance() {
        // Falls back to the application context; initialize's own null check under its lock stops
        // concurrent callers from building two instances.
        if (instance == null) {
            ApiClient.initialize(App.appContext);
        }
        return instance;
    }

    public static synchronized void initialize(Context c) {
        if (instance == null) {
            instance = new ApiClient(c);
        }
    }


    public void fetchVersionNumber(ApiCallback<VersionNumber> cb) {
        Call<VersionNumber> call = api.getVersionNumbers();
        // The progress dialog is shown for this call, since the no-argument form passes true.
        call.enqueue(cb.toRetrofitCallback());
    }


}
