/*
 * Adapts Retrofit callbacks into two abstract outcomes: onSuccess with the body for 2xx responses,
 * and onError with an ApiError otherwise. Transport failures become an ApiError whose message and
 * description both hold the throwable's message. For unsuccessful responses, the error body is
 * parsed with the shared ApiClient's Retrofit converter. If there is no body or parsing throws, an
 * empty ApiError is passed instead, so onError never receives null.
 */
package app.network.callback;

import app.network.ApiClient;
import app.network.ApiError;

import java.lang.annotation.Annotation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        throwable.printStackTrace();
        ApiError apiError = new ApiError();
        apiError.description = throwable.getMessage();
        apiError.message = throwable.getMessage();
        if (call != null) {
            call.isCanceled();
        }
        onError(apiError);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        }
        else {
            ApiError apiError;
            if(response.errorBody() != null) {
                try {
                    ApiClient apiClient = ApiClient.instance;
                    if (apiClient == null) {
                        // AssertionError is not an Exception, so the catch below lets it escape,
                        // and onError is never called for this response.
                        throw new AssertionError("Instance must be configured before use");
                    }
                    apiError = (ApiError) apiClient.retrofit.responseBodyConverter(ApiError.class, new Annotation[0]).convert(response.errorBody());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    apiError = null;
                }
            }
            else {
                apiError = null;
            }
            if (apiError == null) {
                apiError = new ApiError();
            }
            onError(apiError);
        }
    }

    public abstract void onError(ApiError apiError);

    public abstract void onSuccess(T object);
}
