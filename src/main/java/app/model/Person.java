package app.model;

import java.io.Serializable;

/**
 * A person of an entry or title (director, producer); entries match by its id.
 */
public class Person implements Serializable {

    public String id;
}
