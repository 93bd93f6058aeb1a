/*
 * Carries the new text for an existing answer, identified by its answer id, as JSON for the REST
 * API.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AnswerReplacement extends IdentifiedData {

    public static final long serialVersionUID = 1L;

    @JsonProperty("answer")
    public String answer;

    @JsonProperty("answer_id")
    public int answerId;

    public AnswerReplacement() {
    }

    public String getAnswer() {
        return answer;
    }

    public int getAnswerId() {
        return answerId;
    }

    /**
     * Only answerId and answer are set; the inherited id is left unset.
     */
    public AnswerReplacement(int answerId, String answer) {
        this.answerId = answerId;
        this.answer = answer;
    }
}
