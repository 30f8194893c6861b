package com.obdanex.xporience.entities;

/**
 * An id / label pair for spinners (industries in the leads form). The key is the id as the
 * server sent it ("-" for the "Select …" entry); the numeric id is set separately with setId.
 */
public class KeyValue {

	private String key;
	private String value;
	private int id;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
