/*
 * Serializable holder of separate Offer slots named sd, hd, uhd, buy, rent and subscription.
 */
package app.model;

import java.io.Serializable;

public class Offers implements Serializable {

    public Offer sd;

    public Offer hd;

    public Offer uhd;

    public Offer buy;

    public Offer rent;

    public Offer subscription;
}
