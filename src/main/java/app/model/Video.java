package app.model;

import java.io.Serializable;

/**
 * The video part of a Media; the models read none of its members.
 */
public class Video implements Serializable {
}
