package app.challenges.playback;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.media.ActionCallback;

/**
 * The playlist being played: the tracks of MainActivity.currentChallenge, the index of the one
 * playing (MainActivity.currentTrack), and the continuous/shuffle toggles (kept in the
 * preferences "continuous" and "shuffle").
 */
public class PlaylistBuilder {

    public static final PlaylistBuilder instance = new PlaylistBuilder();

    /**
     * Id of the last track handed to the player.
     */
    public static int lastId;

    /**
     * Product of the playing challenge, -1 for none.
     */
    public int productId = -1;

    /**
     * Index of the playing track in the challenge's tracks, -1 for none.
     */
    public int trackIndex = -1;

    public boolean continuous = true;
    public boolean shuffle;

    /**
     * Told whenever playback changes (track, play/pause, end), so the album redraws its rows.
     */
    public ActionCallback actionCallback;

    public TrackData getCurrentTrack() {
        return MainActivity.instance.currentTrack;
    }

    /**
     * A track can be played from a challenge that lists it and when it has a file to play.
     */
    public boolean isPlayable(ChallengeData challenge, TrackData track) {
        return challenge != null && challenge.getTrackData() != null
                && challenge.getTrackData().contains(track) && track.getFile() != null;
    }

    public void reset() {
        productId = -1;
        trackIndex = -1;
    }
}
