/*
 * Stand-in for Permission of the Simple Facebook library, which no package registry serves. The
 * app names only the nested Type (read or publish), in OnLoginListener.onNotAcceptingPermissions.
 */
package com.sromku.simple.fb;

public enum Permission {
	;

	public enum Type {
		READ, PUBLISH
	}
}
