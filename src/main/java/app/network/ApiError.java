/*
 * An Error describing a failed REST call, either wrapping a thrown cause or holding the error
 * response body parsed into a ModelBase.
 */
package app.network;

import com.bratelor.meditationchallenge.rest.model.ModelBase;

import okhttp3.ResponseBody;

public class ApiError extends Error {

    public ApiError(Throwable throwable) {
        super(throwable);
    }

    public ModelBase model;

    public String description;

    public String message;

    public ApiError() {
    }

    public ApiError(ResponseBody body) {
        super("Rest error!");
        try {
            if (body != null) {
                // Reading the body consumes it. Malformed JSON leaves model null, since readJson
                // returns null and any other failure is swallowed.
                String json = body.string();
                model = JsonMapper.readJson(json, ModelBase.class);
            }
        } catch (Throwable ignored) {
        }
    }
}
