/*
 * Describes one lesson of a product as delivered in JSON, including its timing and visibility
 * flags and the list of sections it contains.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class Lesson implements Serializable {

  public static final long serialVersionUID = 10L;

  @JsonProperty("id")
  public int id;

  @JsonProperty("product_id")
  public int productId;

  @JsonProperty("title")
  public String title;

  @JsonProperty("delay_day")
  public int delayDay;

  @JsonProperty("hide_inactive")
  public int hideInactive;

  @JsonProperty("email_content")
  public String emailContent;

  @JsonProperty("image")
  public String image;

  /**
   * This key is camelCase, unlike the snake_case keys around it, and must match the payload
   * exactly.
   */
  @JsonProperty("activeToUser")
  public boolean activeToUser;

  /**
   * The JSON key is "lessons", but each element is read as a Section into this field.
   */
  @JsonProperty("lessons")
  public List<Section> sections;

  /**
   * Starts false on every instance and is tied to no snake_case key.
   */
  public boolean wasSelected = false;
}
