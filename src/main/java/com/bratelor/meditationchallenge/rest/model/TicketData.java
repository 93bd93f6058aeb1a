package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for osticket/create_ticket; each field is written under its snake_case key.
 */
public class TicketData {

	@JsonProperty("customer_name")
	public String customerName;

	@JsonProperty("customer_email")
	public String customerEmail;

	@JsonProperty("subject")
	public String subject;

	@JsonProperty("message")
	public String message;

	@JsonProperty("topic_id")
	public int topicId;

	@JsonProperty("department_id")
	public int departmentId;

	public String getCustomerEmail() {
		return this.customerEmail;
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public int getDepartmentId() {
		return this.departmentId;
	}

	public String getMessage() {
		return this.message;
	}

	public String getSubject() {
		return this.subject;
	}

	public int getTopicId() {
		return this.topicId;
	}

	/**
	 * Jackson needs this no-arg constructor; callers building a ticket use the full constructor
	 * instead.
	 */
	public TicketData() {}

	/**
	 * The parameter order matches the field order, and every field is assigned.
	 */
	public TicketData(String customerName, String customerEmail, String subject, String message, int topicId, int departmentId) {
		this.customerName = customerName;
		this.customerEmail = customerEmail;
		this.subject = subject;
		this.message = message;
		this.topicId = topicId;
		this.departmentId = departmentId;
	}
}
