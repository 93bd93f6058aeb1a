/*
 * Holds one journal entry as exchanged with the server: the track, day, challenge and product
 * numbers plus the list of question-and-answer items. Jackson binds it to JSON, and it is
 * Serializable so it can be kept inside a serialized TrackData.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class JournalData implements Serializable {

  /**
   * A fixed serialVersionUID lets previously serialized copies still load after compatible changes
   * to the class.
   */
  public static final long serialVersionUID = 1L;

  @JsonProperty("track_id")
  public int trackId;
  @JsonProperty("day")
  public int day;
  @JsonProperty("challenge_id")
  public int challengeId;
  @JsonProperty("product_id")
  public int productId;
  @JsonProperty("questions")
  public ArrayList<QuestionAndAnswerData> questions;
  @JsonProperty("image")
  public String image;

  public JournalData() {
  }

  public int getChallengeId() {
    return this.challengeId;
  }

  public int getDay() {
    return this.day;
  }

  public String getImage() {
    return this.image;
  }

  public int getProductId() {
    return this.productId;
  }

  public ArrayList<QuestionAndAnswerData> getQuestions() {
    return this.questions;
  }

  public int getTrackId() {
    return this.trackId;
  }

  /**
   * Takes productId before trackId, the reverse of the field order, so swapping the arguments
   * silently mixes up the two ids.
   */
  public JournalData(int productId, int trackId, ArrayList<QuestionAndAnswerData> questions) {
    this.trackId = trackId;
    this.productId = productId;
    this.questions = questions;
  }
}
