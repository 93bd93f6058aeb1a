/*
 * Turns an app-level callback into a Retrofit Callback, routing successful bodies to onResponse
 * and failures or non-2xx responses to onErrorResponse as an ApiError. When progress is requested,
 * each call counts itself in AppNotifier's shared operation counter, showing the progress dialog
 * as it starts and hiding it once the count drops to zero. Each toRetrofitCallback(true)
 * increments once and its callback decrements once when Retrofit invokes it, so one returned
 * callback should serve one call.
 */
package app.network;

import android.app.ProgressDialog;

import app.core.AppNotifier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> {


    public abstract void onResponse(T response);

    public abstract void onErrorResponse(ApiError error);

    public Callback<T> toRetrofitCallback() {
        return toRetrofitCallback(true);
    }

    public Callback<T> toRetrofitCallback(boolean showProgress) {
        if (showProgress) {
            AppNotifier notifier = AppNotifier.instance;
            // Example: two calls in flight raise the count to 2; the first to finish drops it to 1
            // and the dialog stays, the second drops it to 0 and hides it.
            if (notifier.operationCount.incrementAndGet() > 0) {
                ProgressDialog dialog = notifier.progressDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
        return new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                onErrorResponse(new ApiError(t));
                // The counter is lowered after the error handler has run, so the dialog is still
                // showing while that handler executes.
                if (showProgress) {
                    AppNotifier notifier = AppNotifier.instance;
                    if (notifier.operationCount.decrementAndGet() <= 0) {
                        ProgressDialog dialog = notifier.progressDialog;
                        if (dialog != null) {
                            dialog.hide();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Success means a 2xx status; any other status builds an ApiError from the error
                // body instead of passing a body on.
                if (response.isSuccessful()) {
                    ApiCallback.this.onResponse(response.body());
                } else {
                    onErrorResponse(new ApiError(response.errorBody()));
                }
                if (showProgress) {
                    AppNotifier notifier = AppNotifier.instance;
                    if (notifier.operationCount.decrementAndGet() <= 0) {
                        ProgressDialog dialog = notifier.progressDialog;
                        if (dialog != null) {
                            dialog.hide();
                        }
                    }
                }
            }
        };
    }
}
