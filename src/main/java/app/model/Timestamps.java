/*
 * Serializable expiry, creation and update times held as long values.
 */
package app.model;

import java.io.Serializable;

public class Timestamps implements Serializable {

    public long expiresAt;

    public long createdAt;

    public long updatedAt;
}
