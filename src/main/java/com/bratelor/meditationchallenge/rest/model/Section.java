/*
 * One part of a lesson, read from the entries of a Lesson's "lessons" array. It holds text
 * content, an image and the list of attached files.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {

  public static final long serialVersionUID = 10L;

  @JsonProperty("id")
  public int id;

  @JsonProperty("session_id")
  public int sessionId;

  /**
   * Unlike id, this is a String, so the JSON value must fit that type.
   */
  @JsonProperty("lesson_id")
  public String lesson_id;

  @JsonProperty("title")
  public String title;

  @JsonProperty("email_content")
  public String email_content;

  @JsonProperty("content")
  public String content;

  @JsonProperty("image")
  public String image;

  @JsonProperty("activeToUser")
  public boolean activeToUser;

  /**
   * Each entry is read as a SectionSource.
   */
  @JsonProperty("files")
  public List<SectionSource> files;

}
