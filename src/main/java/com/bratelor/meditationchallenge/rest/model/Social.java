/*
 * Holds the sharing text, title, image and link for social posts, read from JSON. The fields keep
 * their snake_case names, and the getters mirror those names.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Social implements Serializable {

  @JsonProperty("facebook_text")
  public String facebook_text;

  @JsonProperty("facebook_title")
  public String facebook_title;

  @JsonProperty("image")
  public String image;

  @JsonProperty("share_url")
  public String share_url;

  @JsonProperty("twitter_text")
  public String twitter_text;

  public String getFacebook_text() {
    return this.facebook_text;
  }

  public String getFacebook_title() {
    return this.facebook_title;
  }

  public String getImage() {
    return this.image;
  }

  public String getShare_url() {
    return this.share_url;
  }

  public String getTwitter_text() {
    return this.twitter_text;
  }

}
