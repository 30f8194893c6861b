/*
 * Stand-in for OnProfileListener of the Simple Facebook library, which no package registry serves.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {

	void onThinking();

	void onComplete(Profile response);

	void onException(Throwable throwable);

	void onFail(String reason);
}
