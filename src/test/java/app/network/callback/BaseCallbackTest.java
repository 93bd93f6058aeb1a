/*
 * Checks that a TypedCallback turns a 401 response with a JSON error body into an ApiError whose
 * message and description come from that body. ApiClient is initialized with the Robolectric
 * application first.
 */
package app.network.callback;

import static org.junit.Assert.assertEquals;

import app.network.ApiClient;
import app.network.ApiError;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCallbackTest {

    @Test
    public void errorBodyIsDecodedWithTheClientsRetrofit() {
        ApiClient.initialize(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback hand back its result, because a captured
        // local must be effectively final.
        ApiError[] got = new ApiError[1];
        // The call argument is null, so this error path is expected to use only the response;
        // onSuccess must not run, and got[0] stays null if onError is never called.
        new TypedCallback<String>(String.class) {
            public void onError(ApiError apiError) { got[0] = apiError; }
            public void onSuccess(String body) { }
        }.onResponse(null, Response.error(401, ResponseBody.create(MediaType.parse("application/json"),
                "{\"message\":\"Bad token\",\"description\":\"Token expired\",\"code\":401}")));
        assertEquals("Bad token", got[0].message);
        assertEquals("Token expired", got[0].description);
    }
}
