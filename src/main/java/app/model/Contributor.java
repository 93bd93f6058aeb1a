/*
 * Serializable record of a contributor's id, name, role, media and image link.
 */
package app.model;

import java.io.Serializable;

public class Contributor implements Serializable {

    public String id;

    public String name;

    public String role;

    public Media media;

    public String imageUrl;
}
