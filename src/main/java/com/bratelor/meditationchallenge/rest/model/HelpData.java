/*
 * Maps one help question and answer with its category, subcategory ids, sort order, and active and
 * platform values, all kept as raw ints from JSON.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HelpData extends IdentifiedData{

    public static final long serialVersionUID = 1L;

    @JsonProperty("category_id")
    public int categoryId;
    @JsonProperty("question")
    public String question;
    @JsonProperty("answer")
    public String answer;
    @JsonProperty("order")
    public int order;
    @JsonProperty("active")
    public int active;
    @JsonProperty("platform")
    public int platform;
    /**
     * This stays null when the response has no subcategories key.
     */
    @JsonProperty("subcategories")
    public int[] subcategories;

    public int[] getSubcategories() {
        return subcategories;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public int getOrder() {
        return order;
    }

    public int getActive() {
        return active;
    }

    public int getPlatform() {
        return platform;
    }
}
