/*
 * A shared view of a downloadable item: its ids, file, full display title and expiry check.
 */
package com.bratelor.meditationchallenge.rest.model;

public interface IDownloadable {
    int getId();
    int getProductId();

    String getFile();
    String getFullTitle();
    boolean isExpired();
}
