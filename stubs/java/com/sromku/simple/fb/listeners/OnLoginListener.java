/*
 * Stand-in for OnLoginListener of the Simple Facebook library, which no package registry serves.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

	void onThinking();

	void onLogin();

	void onNotAcceptingPermissions(Permission.Type type);

	void onException(Throwable throwable);

	void onFail(String reason);
}
