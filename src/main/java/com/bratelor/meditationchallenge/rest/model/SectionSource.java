/*
 * A downloadable file attached to a Section, exposed through IDownloadable. The file URL and title
 * come from JSON. fullTitle and productId carry no JsonProperty and are filled by callers through
 * the setters before the IDownloadable getters are used.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.core.DateUtils;

import java.io.Serializable;

public class SectionSource implements Serializable, IDownloadable {

  public static final long serialVersionUID = 10L;

  @JsonProperty("id")
  public int id;

  @JsonProperty("title")
  public String title;

  @JsonProperty("file")
  public String file;

  /**
   * A String here, whereas other models in this package use int for weight.
   */
  @JsonProperty("weight")
  public String weight;

  @Override
  public String getFile() {
    return this.file;
  }

  @Override
  public String getFullTitle() {
    return this.fullTitle;
  }

  @Override
  public int getId() {
    return this.id;
  }

  @Override
  public int getProductId() {
    return this.productId;
  }

  /**
   * Expiry depends only on the file URL; the decision is left to DateUtils.isUrlExpired.
   */
  @Override
  public boolean isExpired() {
    return DateUtils.isUrlExpired(this.file);
  }

  public void setFullTitle(String fullTitle) {
    this.fullTitle = fullTitle;
  }

  public void setProductId(int productId) {
    this.productId = productId;
  }

  /**
   * Stays null until setFullTitle is called, and getFullTitle returns it as is.
   */
  public String fullTitle;

  /**
   * Stays 0 until setProductId is called.
   */
  public int productId;
}
