package app.challenges.repository;

/**
 * How far a track has been listened to: STARTED while it plays, PLAYED once it has played to the
 * end. The order counts: the track rows pick their icon by ordinal.
 */
public enum PlayedStatus {
    STARTED,
    PLAYED
}
