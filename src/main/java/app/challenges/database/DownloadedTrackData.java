/*
 * Holds one DOWNLOADED_TRACK_DATA row: its id, a track URI and the id of the owning library row.
 */
package app.challenges.database;

public class DownloadedTrackData {

    public Long id;
    public String trackUri;
    public Long libraryId;

    public DownloadedTrackData() {}

    public DownloadedTrackData(Long id, String trackUri, Long libraryId) {
        this.id = id;
        this.trackUri = trackUri;
        this.libraryId = libraryId;
    }
}
