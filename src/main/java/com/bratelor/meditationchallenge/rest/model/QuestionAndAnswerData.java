/*
 * One journal question, as found in JournalData.questions, together with the user's answer if one
 * is present.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class QuestionAndAnswerData extends IdentifiedData implements Serializable {

  public static final long serialVersionUID = 1L;

  @JsonProperty("question")
  public String question;

  @JsonProperty("track_id")
  public int trackId;

  @JsonProperty("product_id")
  public int productId;

  @JsonProperty("weight")
  public int weight;

  /**
   * Read from the "user_answer" key; it is null when that key is absent or null in the JSON.
   */
  @JsonProperty("user_answer")
  public AnswerData answer;

  public AnswerData getAnswer() {
    return this.answer;
  }

  public int getProductId() {
    return this.productId;
  }

  public String getQuestion() {
    return this.question;
  }

  public int getTrackId() {
    return this.trackId;
  }

  public int getWeight() {
    return this.weight;
  }

  /**
   * Only replaces the answer on this object; nothing here sends it to the server.
   */
  public void setAnswer(AnswerData answer) {
    this.answer = answer;
  }
}
