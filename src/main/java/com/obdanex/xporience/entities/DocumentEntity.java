/*
 * Holds one document's fields as Strings, with a getter and setter for each and no logic; being
 * Serializable lets the whole object go into a Bundle.
 */
package com.obdanex.xporience.entities;

import java.io.Serializable;

/**
 * One downloadable document of an event: a row of tbl_document (DocumentModel). doc_status is
 * "Download", "Downloading" or "View". Passed to FileDownloadingService in a Bundle.
 */
public class DocumentEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialization from deriving one from the class's shape, so
	 * the stream stays readable after edits that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String docId;
	private String docName;
	private String docUrl;
	private String docType;
	private String docLocalPath;
	private String doc_status;

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getDocLocalPath() {
		return docLocalPath;
	}

	public void setDocLocalPath(String docLocalPath) {
		this.docLocalPath = docLocalPath;
	}

	public String getDoc_status() {
		return doc_status;
	}

	/**
	 * Stores any string; nothing here limits it to the three statuses.
	 */
	public void setDoc_status(String doc_status) {
		this.doc_status = doc_status;
	}
}
