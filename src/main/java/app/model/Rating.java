/*
 * Serializable rating whose boxed Integer value can be null, unlike an int.
 */
package app.model;

import java.io.Serializable;

public class Rating implements Serializable {

    public Integer value;
}
