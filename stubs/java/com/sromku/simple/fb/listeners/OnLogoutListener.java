/*
 * Stand-in for OnLogoutListener of the Simple Facebook library, which no package registry serves.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

	void onThinking();

	void onLogout();

	void onException(Throwable throwable);

	void onFail(String reason);
}
