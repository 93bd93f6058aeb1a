/*
 * One support topic from osticket/topics, with priority, department and enabled/active flags on
 * top of IdentifiedData.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TopicData extends IdentifiedData {

	public static final long serialVersionUID = 1L;

	@JsonProperty("priority")
	public int priority;

	@JsonProperty("department")
	public int department;

	/**
	 * The JSON key is "isEnabled", and the accessor isEnabled() reads this field.
	 */
	@JsonProperty("isEnabled")
	public boolean isEnabled;

	@JsonProperty("isActive")
	public boolean isActive;

	public int getPriority() {
		return this.priority;
	}

	public boolean isActive() {
		return this.isActive;
	}

	public boolean isEnabled() {
		return this.isEnabled;
	}

	/**
	 * getDepartment returns this constant whatever value was read into the department field.
	 */
	public final static int DepartmentID = 14;

	public int getDepartment() {
		return DepartmentID;
	}
}
