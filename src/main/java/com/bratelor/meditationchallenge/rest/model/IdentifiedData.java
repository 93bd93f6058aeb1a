package com.bratelor.meditationchallenge.rest.model;

import java.io.Serializable;

/**
 * A model with the server's id and name.
 */
public class IdentifiedData extends ModelBase implements Serializable {

    public int id;

    public String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
