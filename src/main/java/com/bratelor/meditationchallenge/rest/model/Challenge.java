/*
 * Reads a challenge's style string from the JSON "style" field.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Challenge extends ModelBase {

    @JsonProperty("style")
    public String style;

    public String getStyle() {
        return style;
    }
}
