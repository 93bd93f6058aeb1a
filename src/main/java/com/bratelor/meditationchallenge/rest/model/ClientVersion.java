/*
 * Holds the minimum client version string from a server response; NON_NULL leaves the field out
 * when serializing a null value.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientVersion{

    @JsonProperty("minimum_client_version_needed")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String minimumClientVersionNeeded;

    public String getMinimumClientVersionNeeded() {
        return minimumClientVersionNeeded;
    }
}
