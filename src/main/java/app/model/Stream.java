/*
 * Serializable stream location given as a format and a URL.
 */
package app.model;

import java.io.Serializable;

public class Stream implements Serializable {

    public String format;

    public String url;
}
