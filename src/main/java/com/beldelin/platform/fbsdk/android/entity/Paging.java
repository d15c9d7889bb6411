/*
 * Plain holder for a Graph paging block, filled by JSON mapping and carried by
 * FriendsBeInvitedCollection; a caller that finds next null has reached the last page.
 */
package com.beldelin.platform.fbsdk.android.entity;

/**
 * Graph paging block. next is absent on the last page.
 */
public class Paging {

	private Cursors cursors;
	private String next;
	private String previous;

	public Cursors getCursors() {
		return cursors;
	}

	public void setCursors(Cursors cursors) {
		this.cursors = cursors;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getPrevious() {
		return previous;
	}

	public void setPrevious(String previous) {
		this.previous = previous;
	}

	/**
	 * Graph sends this pair of cursors beside the page links; both strings are kept as received
	 * and never parsed here.
	 */
	public static class Cursors {

		private String before;
		private String after;

		public String getBefore() {
			return before;
		}

		public void setBefore(String before) {
			this.before = before;
		}

		public String getAfter() {
			return after;
		}

		public void setAfter(String after) {
			this.after = after;
		}
	}
}
