/*
 * A generic wrapper whose item list is read from the JSON key "_collection".
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Collection<T> extends ModelBase {

    @JsonProperty("_collection")
    public List<T> data;

    public List<T> getData() {
        return data;
    }
}
