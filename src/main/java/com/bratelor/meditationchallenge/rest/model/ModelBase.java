/*
 * Base class for server replies. It carries an error number and message, and through ViewBinder it
 * also supplies a layout resource, defaulting to the separator layout.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.chopracenter.meditationexperience.R;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.media.ViewBinder;

public class ModelBase extends ViewBinder {

  /**
   * NON_DEFAULT leaves the key out when the value is 0, so a request built from this class sends
   * no error number.
   */
  @JsonProperty("_err_no")
  @JsonInclude(JsonInclude.Include.NON_DEFAULT)
  public int errorCode;

  /**
   * NON_NULL leaves the key out while no message is set.
   */
  @JsonProperty("_err_message")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String errorMessage;

  public int getErrorCode() {
    return this.errorCode;
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  /**
   * JsonIgnore keeps this getter out of the JSON. Subclasses can override it to pick their own
   * layout.
   */
  @Override
  @JsonIgnore
  public int getLayoutResourceId() {
    return R.layout.separator;
  }
}
