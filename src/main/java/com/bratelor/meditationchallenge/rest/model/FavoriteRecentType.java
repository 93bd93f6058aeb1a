/*
 * toString lowercases the constant names, so TRACKS prints as "tracks".
 */
package com.bratelor.meditationchallenge.rest.model;

public enum FavoriteRecentType {
    TRACKS, SESSIONS;

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
