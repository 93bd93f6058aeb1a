/*
 * Serializable notice holding a message, a dismissible flag and an action URL.
 */
package app.model;

import java.io.Serializable;

public class Notice implements Serializable {

    public String message;

    public boolean dismissible;

    public String actionUrl;
}
