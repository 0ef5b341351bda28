/*
 * Holds the feed type enum; its only constant, FeedTypePost, maps to the string post.
 */
package com.solbebex.user_rqQ0MC.model;

public class FeedInfo {
	public enum FeedType {
		FeedTypePost("post");

		private final String value;

		FeedType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
