/*
 * Holds an API version record read from JSON: the version string, a release value and per-platform
 * client requirements keyed by string.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class ApiVersion extends ModelBase {

    /**
     * When version is null, NON_NULL leaves the key out on serialization.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("version")
    public String version;
    @JsonProperty("platform_requirements")
    public HashMap<String, ClientVersion> platformRequirements;
    @JsonProperty("released")
    public String released;

    public HashMap<String, ClientVersion> getPlatformRequirements() {
        return platformRequirements;
    }

    public String getReleased() {
        return released;
    }

    public String getVersion() {
        return version;
    }
}
