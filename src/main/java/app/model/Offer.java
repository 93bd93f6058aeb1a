/*
 * Serializable offer holding a status, start and expiry dates, a currency and a free flag. The
 * nested status enum maps lowercase JSON words through Gson and prints those same words.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Offer implements Serializable {

    public OfferStatus status;

    public Date startsAt;

    public Date expiresAt;

    public String currency;

    public boolean free;

    /**
     * This enum refers to the status of an {@link Offer}
     */
    public enum OfferStatus {

        @SerializedName("purchased")
        PURCHASED("purchased"),
        @SerializedName("restricted")
        RESTRICTED("restricted"),
        @SerializedName("available")
        AVAILABLE("available"),
        @SerializedName("unavailable")
        UNAVAILABLE("unavailable");

        public final String mName;

        OfferStatus(String name) {
            mName = name;
        }

        /**
         * Returns the lowercase wire word; for example, AVAILABLE gives "available", so string
         * output matches the serialized form.
         */
        @Override
        public String toString() {
            return mName;
        }
    }
}
