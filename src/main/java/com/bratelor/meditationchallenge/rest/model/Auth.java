/*
 * Builds an authentication request body: the token, device id and time zone come from the
 * constructor, and the push registration id is filled in later by a GCM registration callback.
 */
package com.bratelor.meditationchallenge.rest.model;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.media.GcmRegistrar;

public class Auth {

    @JsonProperty("sso_token")
    public String ssoToken;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("device-type")
    public String deviceType = "android";
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("device-id")
    public String deviceId;
    /**
     * The default is replaced by the constructor argument; if that argument is null, NON_NULL
     * drops the key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("user-timezone")
    public String userTimezone = "2";
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("registration-id")
    public String registrationId;

    public Auth(String token, String deviceId, String userTimezone, Activity activity) {
        this.ssoToken = token;
        this.deviceId = deviceId;
        this.userTimezone = userTimezone;

        // registrationId stays null until onSuccess runs, so an Auth serialized before then omits
        // the registration-id key.
        new GcmRegistrar(activity, "YOUR_GCM_SENDER_ID").register(new GcmRegistrar.RegistrationCallback() {
            @Override
            public void onSuccess(String registrationIdTemp, boolean firstTime) {
                registrationId = registrationIdTemp;
            }
        });
    }
}
