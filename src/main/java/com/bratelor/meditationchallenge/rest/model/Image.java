/*
 * Holds a set of image references that Jackson fills from a JSON object. Each snake_case key maps
 * to a public String field, and the getters return those fields unchanged. The class is
 * Serializable, so instances can also move through standard Java serialization.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Image implements Serializable {
  /**
   * The JSON key comes from the annotation value, not the field name. A field can be renamed
   * freely, but changing an annotation value breaks the mapping from the payload.
   */
  @JsonProperty("image_challenge_half")
  public String imageChallengeHalf;
  @JsonProperty("image_store")
  public String imageStore;
  @JsonProperty("image_library")
  public String imageLibrary;
  @JsonProperty("image_detail")
  public String imageDetail;
  @JsonProperty("image_detail_header")
  public String imageDetailHeader;
  @JsonProperty("image_challenge")
  public String imageChallenge;
  @JsonProperty("image_mobile_header")
  public String imageMobileHeader;

  /**
   * Jackson needs this no-arg constructor to create the object before it sets the fields.
   */
  public Image() {
  }

  public String getImageChallenge() {
    return this.imageChallenge;
  }

  public String getImageChallengeHalf() {
    return this.imageChallengeHalf;
  }

  public String getImageDetail() {
    return this.imageDetail;
  }

  public String getImageDetailHeader() {
    return this.imageDetailHeader;
  }

  public String getImageLibrary() {
    return this.imageLibrary;
  }

  public String getImageMobileHeader() {
    return this.imageMobileHeader;
  }

  public String getImageStore() {
    return this.imageStore;
  }

  /**
   * Arguments are assigned by name, and their order differs from the field declaration order, so
   * callers must follow this parameter list.
   */
  public Image(String imageStore, String imageLibrary, String imageDetail, String imageDetailHeader, String imageChallenge, String imageMobileHeader) {
    this.imageStore = imageStore;
    this.imageLibrary = imageLibrary;
    this.imageDetail = imageDetail;
    this.imageDetailHeader = imageDetailHeader;
    this.imageChallenge = imageChallenge;
    this.imageMobileHeader = imageMobileHeader;
  }
}
