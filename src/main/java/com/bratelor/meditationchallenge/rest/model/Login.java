/*
 * Login response returned by the auth endpoints. It adds the session token, profile fields and
 * account counters to IdentifiedData. Timestamps arrive as int seconds and the getters expose them
 * as Date.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Login extends IdentifiedData {

  public static final long serialVersionUID = 1L;

  /**
   * The key includes a leading underscore, matching the other underscore-prefixed keys such as the
   * error fields in ModelBase.
   */
  @JsonProperty("_user_token")
  public String userToken;

  @JsonProperty("challenge_id")
  public int challengeId;

  @JsonProperty("purchases")
  public int purchases;

  /**
   * Stored in seconds; getLastLogin turns it into a Date.
   */
  @JsonProperty("last_login")
  public int lastLogin;

  @JsonProperty("affiliate")
  public String affiliate;

  @JsonProperty("affiliate_id")
  public int affiliateId;

  @JsonProperty("first_name")
  public String firstName;

  @JsonProperty("last_name")
  public String lastName;

  @JsonProperty("email")
  public String email;

  @JsonProperty("created_on")
  public int createdOn;

  @JsonProperty("active")
  public int active;

  public int getActive() {
    return this.active;
  }

  public String getAffiliate() {
    return this.affiliate;
  }

  public int getAffiliateId() {
    return this.affiliateId;
  }

  public int getChallengeId() {
    return this.challengeId;
  }

  /**
   * Multiplying by 1000L widens the value to long before multiplying, so 2,000,000,000 seconds
   * becomes 2,000,000,000,000 ms instead of overflowing int. A value of 0 yields the epoch.
   */
  public Date getCreatedOn() {
    return new Date(this.createdOn * 1000L);
  }

  public String getEmail() {
    return this.email;
  }

  public String getFirstName() {
    return this.firstName;
  }

  /**
   * Uses the same seconds-to-milliseconds conversion as getCreatedOn.
   */
  public Date getLastLogin() {
    return new Date(this.lastLogin * 1000L);
  }

  public String getLastName() {
    return this.lastName;
  }

  public int getPurchases() {
    return this.purchases;
  }

  public String getUserToken() {
    return this.userToken;
  }

}
