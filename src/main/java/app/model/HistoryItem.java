/*
 * Serializable viewing history record with a title, subtitle and movie; the id constructor presets
 * only the id.
 */
package app.model;

import java.io.Serializable;

public class HistoryItem implements Serializable {

    public HistoryItem() {}

    public HistoryItem(String id) {
        this.id = id;
    }

    public String id;

    public String title;

    public String subtitle;

    public Movie movie;
}
