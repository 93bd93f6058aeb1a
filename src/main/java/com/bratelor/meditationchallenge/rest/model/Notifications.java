/*
 * Holds three notification settings as Strings, read and written through the
 * users/{userId}/notifications endpoints. It inherits the error fields from ModelBase.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Notifications extends ModelBase implements Serializable {
  @JsonProperty("active_daily")
  public String activeDaily;

  @JsonProperty("active_promotions")
  public String activePromotions;

  @JsonProperty("active_new_challenge")
  public String activeNewChallenge;

  /**
   * Parameters are assigned by name, so the order here (daily, promotions, new challenge) is what
   * callers must follow.
   */
  public Notifications(String activeDaily, String activePromotions, String activeNewChallenge) {
    this.activeDaily = activeDaily;
    this.activeNewChallenge = activeNewChallenge;
    this.activePromotions = activePromotions;
  }

  public String getActiveDaily() {
    return activeDaily;
  }

  public String getActiveNewChallenge() {
    return activeNewChallenge;
  }

  public String getActivePromotions() {
    return activePromotions;
  }

  /**
   * Jackson needs this no-arg constructor to deserialize the response.
   */
  public Notifications() {
  }
}
