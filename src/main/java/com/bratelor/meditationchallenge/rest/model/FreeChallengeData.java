/*
 * A product subtype for free challenges that reads its own "images" and "tracks" keys. It always
 * reports NOT_DOWNLOADED and FREE.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class FreeChallengeData extends ChallengeData {

    public static final long serialVersionUID = 1L;

    /**
     * Hides the inherited images field; getHeaderImage and getLibraryImage in ChallengeData read
     * the parent field directly, not this one.
     */
    @JsonProperty("images")
    public Image images;

    @JsonProperty("tracks")
    public ArrayList<TrackData> freeTracks;

    @Override
    public Image getImages() {
        return images;
    }

    /**
     * Returns the "tracks" list, while getTrackDataWrapper and getDownloadables still use the
     * inherited trackData.
     */
    @Override
    public ArrayList<TrackData> getTrackData() {
        return freeTracks;
    }

    /**
     * updateView and isDownloadOn read the challengeState field, not this getter.
     */
    @Override
    public DOWNLOAD_STATE getChallengeState() {
        return DOWNLOAD_STATE.NOT_DOWNLOADED;
    }

    @Override
    public CHALLENGE_TYPE getChallengeType() {
        return CHALLENGE_TYPE.FREE;
    }
}
