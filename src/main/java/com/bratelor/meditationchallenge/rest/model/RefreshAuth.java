/*
 * Request body for auth/refresh_login, carrying a push registration id and a timezone. Both keys
 * are left out of the JSON while their value is null.
 */
package com.bratelor.meditationchallenge.rest.model;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.media.GcmRegistrar;

public class RefreshAuth extends ModelBase {

	@JsonProperty("registration-id")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String registrationId;

	/**
	 * The no-arg constructor keeps this initial value, while the two-argument constructor
	 * overwrites it.
	 */
	@JsonProperty("user-timezone")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public String userTimezone = "2";

	public RefreshAuth() {
	}

  /**
   * Stores the timezone, then starts push registration. registrationId stays null until onSuccess
   * runs, and if the object is serialized before then, NON_NULL drops the key from the body.
   */
  public RefreshAuth(String timeZone, Activity activity) {
    userTimezone = timeZone;

    // Registers for push messages; the returned registration id is stored on this object.
		GcmRegistrar register = new GcmRegistrar(activity, "YOUR_GCM_SENDER_ID");
		register.register(new GcmRegistrar.RegistrationCallback() {
			@Override
			public void onSuccess(String newId, boolean newRegistration) {
				// The newRegistration flag is not read; any id delivered here replaces the current
				// value.
				registrationId = newId;
			}
		});
  }
}
