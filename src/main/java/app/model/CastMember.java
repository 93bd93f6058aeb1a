/*
 * Serializable holder for one cast member's name, as listed by Movie.cast.
 */
package app.model;

import java.io.Serializable;

public class CastMember implements Serializable {

    public String name;
}
