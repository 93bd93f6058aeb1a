/*
 * Three version counters returned by api/sync, for products, online products and help content,
 * read from JSON into ints.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class VersionNumber implements Serializable {

  public static final long serialVersionUID = 1L;

  @JsonProperty("product_version")
  public int productVersion;

  @JsonProperty("online_product_version")
  public int onlineProductVersion;

  /**
   * Stays 0 if the key is missing from the reply.
   */
  @JsonProperty("help_version")
  public int helpVersion;

  public int getHelpVersion() {
    return this.helpVersion;
  }

  public int getOnlineProductVersion() {
    return this.onlineProductVersion;
  }

  public int getProductVersion() {
    return this.productVersion;
  }

}
