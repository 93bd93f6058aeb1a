/*
 * Maps a favorite or recent entry that refers to a product and to either a lesson (a Section) or a
 * track. The date is kept as the raw string and parsed on each getDate call.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.core.DateUtils;

import java.util.Date;

public class FavoriteRecentData extends IdentifiedData {

    /**
     * getId is overridden below to return this field.
     */
    @JsonProperty("id")
    public int id;
    @JsonProperty("product_id")
    public int productId;
    @JsonProperty("challenge_id")
    public int challengeId;
    @JsonProperty("date")
    public String date;
    @JsonProperty("product")
    public ChallengeData challengeData;
    @JsonProperty("lesson_id")
    public int lessonId;
    @JsonProperty("lesson")
    public Section lesson;
    @JsonProperty("track_id")
    public int trackId;
    @JsonProperty("track")
    public TrackData track;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public ChallengeData getChallengeData() {
        return challengeData;
    }

    public void setChallengeData(ChallengeData challengeData) {
        this.challengeData = challengeData;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public Section getLesson() {
        return lesson;
    }

    public void setLesson(Section lesson) {
        this.lesson = lesson;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public TrackData getTrack() {
        return track;
    }

    public void setTrack(TrackData track) {
        this.track = track;
    }

    /**
     * This is the plain negation of isTrack, so an entry with lessonId 0 and trackId 0 counts as a
     * lesson.
     */
    public boolean isLesson() {
        return !isTrack();
    }

    /**
     * An entry is a track only when it has no lesson id and a non-zero track id; for example,
     * lessonId 0 with trackId 7 is a track.
     */
    public boolean isTrack() {
        return lessonId == 0 && trackId != 0;
    }

    /**
     * Parses the stored string through DateUtils on every call, and the result for a null or
     * malformed string depends on DateUtils.
     */
    public Date getDate() {
        return DateUtils.parseDateTime(date);
    }

    public void setDate(String date) {
        this.date = date;
    }
}
