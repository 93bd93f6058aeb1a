package com.bratelor.meditationchallenge.rest.model;

/**
 * The server's setting of where free media is hosted (e.g. "vimeo").
 */
public class FreeSettings extends ModelBase {
    public String value;

    public String getValue() {
        return value;
    }
}
