/*
 * Carries one answer to a question about a track of a product as JSON for the REST API, with an
 * optional timestamp kept as a formatted string.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.core.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class AnswerData extends IdentifiedData implements Serializable {

    public static final long serialVersionUID = 1L;

    @JsonProperty("answer")
    public String answer;

    @JsonProperty("product_id")
    public int productId;

    @JsonProperty("question_id")
    public int questionId;

    /**
     * Set only when a date is given, so a null here leaves the date key out of the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("date")
    public String dateString;

    @JsonProperty("track_id")
    public int trackId;

    public AnswerData() {
    }

    public String getAnswer() {
        return answer;
    }

    public Date getDate() {
        // Parses the stored string with the same DateUtils helper whose formatter filled it in the
        // six-argument constructor.
        return DateUtils.parseDateTime(dateString);
    }

    public int getProductId() {
        return productId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public AnswerData(int id, int productId, int trackId, int questionId, String answer) {
        // Delegates with a null date, so answers built this way carry no date key.
        this(id, productId, trackId, questionId, answer, null);
    }

    public AnswerData(int id, int productId, int trackId, int questionId, String answer, Date date) {
        this.id = id;
        this.productId = productId;
        this.trackId = trackId;
        this.questionId = questionId;
        this.answer = answer;

        if(date != null){
            this.dateString = DateUtils.formatDateTime(date);
        }
    }
}
