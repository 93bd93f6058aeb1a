/*
 * Turns a free-settings response into the activity's shared lastBooleanResult field. The field is
 * true only when the settings value equals "vimeo", and an error response sets it to false.
 */
package app.ui;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.FreeSettings;

import app.network.ApiCallback;
import app.network.ApiError;

public class FreeSettingsCallback extends ApiCallback
{
    public final MainActivity activity;

    public FreeSettingsCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(ApiError error)
    {
        error.getMessage();
        activity.lastBooleanResult = Boolean.FALSE;
    }

    @Override
    public void onResponse(Object responseObject)
    {
        FreeSettings settings = (FreeSettings) responseObject;
        String msg = "free settings:" + settings;
        // Putting the literal first means a null value gives false instead of throwing.
        activity.lastBooleanResult = ("vimeo".equals(settings.getValue()));
    }
}
