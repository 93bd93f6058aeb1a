/*
 * Holds the help_version number read from the server.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HelpVersion extends ModelBase {
    @JsonProperty("help_version")
    public int value;

    public int getValue() {
        return value;
    }
}
