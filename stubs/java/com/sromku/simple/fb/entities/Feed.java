/*
 * Stand-in for the Feed entity of the Simple Facebook library, which no package registry serves.
 * A post to publish, made with Feed.Builder.
 */
package com.sromku.simple.fb.entities;

import java.util.HashMap;
import java.util.Map;

public class Feed {

	private final Map<String, String> mParams;

	private Feed(Map<String, String> params) {
		mParams = params;
	}

	/** Stand-in only: the post fields (message, name, caption, description, picture, link). */
	public Map<String, String> getParams() {
		return mParams;
	}

	public static class Builder {

		private final Map<String, String> mParams = new HashMap<String, String>();

		public Builder setMessage(String message) {
			mParams.put("message", message);
			return this;
		}

		public Builder setName(String name) {
			mParams.put("name", name);
			return this;
		}

		public Builder setCaption(String caption) {
			mParams.put("caption", caption);
			return this;
		}

		public Builder setDescription(String description) {
			mParams.put("description", description);
			return this;
		}

		public Builder setPicture(String picture) {
			mParams.put("picture", picture);
			return this;
		}

		public Builder setLink(String link) {
			mParams.put("link", link);
			return this;
		}

		public Feed build() {
			return new Feed(new HashMap<String, String>(mParams));
		}
	}
}
