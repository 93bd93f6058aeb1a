/*
 * Serializable holder of a single language code; the class is marked deprecated.
 */
package app.model;

import java.io.Serializable;

@Deprecated
public class Language implements Serializable {

    public String code;
}
