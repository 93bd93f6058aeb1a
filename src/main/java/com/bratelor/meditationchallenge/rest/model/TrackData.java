/*
 * One track of a product or challenge as returned by the tracks endpoints, with media links, daily
 * texts and flags. It implements IDownloadable for file handling and Comparable so tracks sort by
 * day. A track can also carry its JournalData and a listener that setJournalData calls when the
 * journal changes. Transient fields hold runtime state that Java serialization skips, so after
 * deserialization they are false or null.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.common.text.util.TextBuilder;
import app.media.ActionCallback;
import app.core.DateUtils;

import java.io.Serializable;

public class TrackData extends IdentifiedData implements Serializable, IDownloadable, Comparable<TrackData> {

	public static final long serialVersionUID = 1L;

	@JsonProperty("product_id")
	public int productId;

	@JsonProperty("challenge_id")
	public int challengeId;

	@JsonProperty("title")
	public String title;

	@JsonProperty("day")
	public int day;

	@JsonProperty("length")
	public double length;

	@JsonProperty("type")
	public int type;

	/**
	 * Stored as an int as sent by the server; isAvailable treats only 1 as true, and setAvailable
	 * writes back 1 or 0.
	 */
	@JsonProperty("available")
	public int available;

	@JsonProperty("file")
	public String file;

	@JsonProperty("mindful_moment")
	public String mindfulMoment;

	@JsonProperty("message_of_day")
	public String messageOfTheDay;

	@JsonProperty("quote")
	public String quote;

	@JsonProperty("mantra")
	public String mantra;

	@JsonProperty("centering_thought")
	public String centeringThought;

	@JsonProperty("english_essence")
	public String englishEssence;

	@JsonProperty("image")
	public String image;

	@JsonProperty("vimeo_url")
	public String vimeoUrl;

	@JsonProperty("free_start")
	public String freeStart;

	@JsonProperty("free_end")
	public String freeEnd;

	/**
	 * Only 1 counts as true in isSpanish.
	 */
	@JsonProperty("spanish")
	public int spanish;

	public boolean isAvailable() {
		return available == 1;
	}

	public void setAvailable(boolean available) {
		this.available = (available ? 1 : 0);
	}

	public String getCenteringThought() {
		return this.centeringThought;
	}

	public int getChallengeId() {
		return this.challengeId;
	}

	public int getDay() {
		return this.day;
	}

	public String getEnglishEssence() {
		return this.englishEssence;
	}

	@Override
	public String getFile() {
		return this.file;
	}

	public String getFreeEnd() {
		return this.freeEnd;
	}

	public String getFreeStart() {
		return this.freeStart;
	}

	/**
	 * Built from day and title. For example, day 3 and title "Calm" give "Day 3 - Calm", and a
	 * null title is passed to TextBuilder as is.
	 */
	@Override
	public String getFullTitle() {
		return TextBuilder.startWith("Day ").append(day).append(" - ").append(title).toString();
	}

	public String getImage() {
		return this.image;
	}

	public double getLength() {
		return this.length;
	}

	public String getMantra() {
		return this.mantra;
	}

	public String getMessageOfTheDay() {
		return this.messageOfTheDay;
	}

	public String getMindfulMoment() {
		return this.mindfulMoment;
	}

	@Override
	public int getProductId() {
		return this.productId;
	}

	public String getQuote() {
		return this.quote;
	}

	public String getTitle() {
		return this.title;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Type 1 gives "Meditation", 2 gives "Mantra", and any other value gives an empty string.
	 */
	public String getTypeString() {
		switch(type) {
			case 1:
				return "Meditation";
			case 2:
				return "Mantra";
		}

		return "";
	}

	public boolean isSpanish() {
		return spanish == 1;
	}

	public void setJournalChangedListener(ActionCallback listener) {
		journalChanged = listener;
	}

	public ActionCallback getJournalChangedListener() {
		return journalChanged;
	}

	public String getVimeoUrl() {
		return vimeoUrl;
	}

	public Integer getVimeoId() {
		try {
			return Integer.parseInt(this.vimeoUrl.substring(vimeoUrl.lastIndexOf('/') + 1));
		} catch (Exception e) {
			return null;
		}
	}

	public void setVimeoUrl(String vimeoUrl) {
		this.vimeoUrl = vimeoUrl;
	}

	public JournalData getJournalData() {
		return journalData;
	}

	/**
	 * journalLoaded follows whether a non-null journal was given. The listener runs only when
	 * notify is true and a listener has been set, which matters after deserialization, when the
	 * transient listener is null.
	 */
	public void setJournalData(JournalData journalData, boolean notify) {
		this.journalData = journalData;
		this.journalLoaded = journalData != null;
		if  (notify && journalChanged != null) {
			journalChanged.doAction();
		}
	}

	/**
	 * Equality uses only challengeId and productId, so tracks with the same two ids but different
	 * days or titles compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || TrackData.class != o.getClass()) return false;

		TrackData trackData = (TrackData) o;

		if (challengeId != trackData.challengeId) return false;
		return productId == trackData.productId;
	}

	/**
	 * Combines the same two ids as equals, keeping equal tracks in the same hash bucket:
	 * challengeId 2 and productId 7 give 31*2+7 = 69.
	 */
	@Override
	public int hashCode() {
		int result = challengeId;
		result = 31 * result + productId;
		return result;
	}

	@Override
	public boolean isExpired() {
		return DateUtils.isUrlExpired(this.file);
	}

	/**
	 * Transient, so it resets to false after Java deserialization even though journalData is
	 * restored.
	 */
	public transient boolean journalLoaded;

	/**
	 * Not transient, so a serialized track carries its journal along; JournalData is Serializable
	 * for this reason.
	 */
	public JournalData journalData;

	/**
	 * Transient because a callback cannot be serialized; it is null after deserialization until
	 * set again.
	 */
	public transient ActionCallback journalChanged;

	public transient boolean viewOpened;

	/**
	 * Sorts ascending by day: day 2 against day 5 gives -3, so day 2 comes first.
	 */
	@Override
	public int compareTo(TrackData another) {
		return this.getDay() - another.getDay();
	}
}
