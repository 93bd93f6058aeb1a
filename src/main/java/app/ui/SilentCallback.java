/*
 * An ApiCallback that ignores both responses and errors; its constructor keeps nothing from the
 * activity it receives.
 */
package app.ui;

import com.bratelor.meditationchallenge.MainActivity;

import app.network.ApiCallback;
import app.network.ApiError;

public class SilentCallback extends ApiCallback {
    public SilentCallback(MainActivity mainActivity) {
    }

    @Override
    public void onResponse(Object response) {
    }

    @Override
    public void onErrorResponse(ApiError apiError) {
    }
}
