/*
 * Serializable subtitle track described by a format, URL, code and label.
 */
package app.model;

import java.io.Serializable;

public class Subtitle implements Serializable {

    public String format;

    public String url;

    public String code;

    public String label;
}
