package app.model;

import java.io.Serializable;

/**
 * The broadcast of a show or schedule; the models read none of its members.
 */
public class Broadcast implements Serializable {
}
