/*
 * Stand-in for OnPublishListener of the Simple Facebook library, which no package registry serves.
 * The app overrides only onComplete, so onFail has an empty default.
 */
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

	/** Called with the id of the new post. */
	void onComplete(String postId);

	default void onFail(String reason) {
	}
}
