package com.bratelor.meditationchallenge.rest.model;

/**
 * Reply to the in-app purchase report (purchases/android).
 */
public class IapResponse extends ModelBase {
}
