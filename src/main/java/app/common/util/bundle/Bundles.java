/*
 * of creates a fresh Bundle on each call, so the caller may add more keys to it.
 */
package app.common.util.bundle;

import android.os.Bundle;

public class Bundles {

    /**
     * A Bundle holding one string.
     */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
