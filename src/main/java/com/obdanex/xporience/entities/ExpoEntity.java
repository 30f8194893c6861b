/*
 * Holds one event's fields, all Strings, and converts them to and from JSON text so the selected
 * event can be stored and restored. serialize writes every field under its own field name through
 * put, and create reads the same names back through read. The two lists of key strings must match,
 * since a key renamed on one side reads back as null. Fields without a getter leave the object
 * only through serialize or Java serialization. Setters change only the object, so stored text
 * stays stale until serialize is called again.
 */
package com.obdanex.xporience.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected event (a tbl_expo row, built by ModelExpo.getExpoDetails1). It travels as the
 * "expoEntity" extra, and serialize() / create(String) turn it into the text kept in
 * LocalStorage "expo_entity_data" and back: a JSON object with one key per field, a null field
 * stored as JSON null.
 */
public class ExpoEntity implements Serializable {

	/**
	 * This fixed UID stops Java serialization from deriving one from the class's shape; that path
	 * is separate from the JSON text of serialize().
	 */
	private static final long serialVersionUID = 1L;

	private String expoId;
	private String organiserId;
	private String expoName;
	private String websiteUrl;
	private String qrCode;
	private String phoneNumber;
	private String expoDescription;
	private String address;
	private String countryName;
	private String cityName;
	private String startDate;
	private String endDate;
	private String timing;
	private String expoLogo;
	private String eventListImage;
	private String infoEventLogo;
	private String venueImage;
	private String venueContactNo;
	private String eventType;
	private String visitorPaymentAmount;
	private String currency;
	private String expoIndustryName;
	private String isFavourite;
	private String slidingArray;
	private String endUsersExpoId;
	private String regId;
	private String regUrl;
	private String exhibitorSurveyUrl;
	private String visitorSurveyUrl;
	private String sessionCheckiUrl;
	private String floorPlanUrl;
	private String shortDesc;
	private String geo;

	/**
	 * Rebuilds an entity from serialize()'s text. Text that is not such a JSON object (nothing
	 * stored yet: "") gives an entity with every field null.
	 */
	public static ExpoEntity create(String serialized) {
		// The entity is created before parsing, so a parse failure still returns an entity, with
		// every field at its default of null.
		ExpoEntity e = new ExpoEntity();
		try {
			// Throws JSONException for text that is not a JSON object; after a successful parse
			// none of the reads below throw, so the entity is never left half filled.
			JSONObject o = new JSONObject(serialized);
			// Each key matches the one serialize() writes for the same field; a key absent from
			// older stored text simply yields null.
			e.expoId = read(o, "expoId");
			e.organiserId = read(o, "organiserId");
			e.expoName = read(o, "expoName");
			e.websiteUrl = read(o, "websiteUrl");
			e.qrCode = read(o, "qrCode");
			e.phoneNumber = read(o, "phoneNumber");
			e.expoDescription = read(o, "expoDescription");
			e.address = read(o, "address");
			e.countryName = read(o, "countryName");
			e.cityName = read(o, "cityName");
			e.startDate = read(o, "startDate");
			e.endDate = read(o, "endDate");
			e.timing = read(o, "timing");
			e.expoLogo = read(o, "expoLogo");
			e.eventListImage = read(o, "eventListImage");
			e.infoEventLogo = read(o, "infoEventLogo");
			e.venueImage = read(o, "venueImage");
			e.venueContactNo = read(o, "venueContactNo");
			e.eventType = read(o, "eventType");
			e.visitorPaymentAmount = read(o, "visitorPaymentAmount");
			e.currency = read(o, "currency");
			e.expoIndustryName = read(o, "expoIndustryName");
			e.isFavourite = read(o, "isFavourite");
			e.slidingArray = read(o, "slidingArray");
			e.endUsersExpoId = read(o, "endUsersExpoId");
			e.regId = read(o, "regId");
			e.regUrl = read(o, "regUrl");
			e.exhibitorSurveyUrl = read(o, "exhibitorSurveyUrl");
			e.visitorSurveyUrl = read(o, "visitorSurveyUrl");
			e.sessionCheckiUrl = read(o, "sessionCheckiUrl");
			e.floorPlanUrl = read(o, "floorPlanUrl");
			e.shortDesc = read(o, "shortDesc");
			e.geo = read(o, "geo");
		} catch (JSONException ex) {
			// The failure is only printed; the caller gets the empty entity and cannot tell it
			// from one whose fields were all null.
			ex.printStackTrace();
		}
		return e;
	}

	/**
	 * Returns the JSON text that create() reads; for example, expoId "12" and a null cityName come
	 * out as "expoId":"12" and "cityName":null.
	 */
	public String serialize() {
		// A fresh object is built on each call, so the text reflects the fields at this moment.
		JSONObject o = new JSONObject();
		try {
			put(o, "expoId", expoId);
			put(o, "organiserId", organiserId);
			put(o, "expoName", expoName);
			put(o, "websiteUrl", websiteUrl);
			put(o, "qrCode", qrCode);
			put(o, "phoneNumber", phoneNumber);
			put(o, "expoDescription", expoDescription);
			put(o, "address", address);
			put(o, "countryName", countryName);
			put(o, "cityName", cityName);
			put(o, "startDate", startDate);
			put(o, "endDate", endDate);
			put(o, "timing", timing);
			put(o, "expoLogo", expoLogo);
			put(o, "eventListImage", eventListImage);
			put(o, "infoEventLogo", infoEventLogo);
			put(o, "venueImage", venueImage);
			put(o, "venueContactNo", venueContactNo);
			put(o, "eventType", eventType);
			put(o, "visitorPaymentAmount", visitorPaymentAmount);
			put(o, "currency", currency);
			put(o, "expoIndustryName", expoIndustryName);
			put(o, "isFavourite", isFavourite);
			put(o, "slidingArray", slidingArray);
			put(o, "endUsersExpoId", endUsersExpoId);
			put(o, "regId", regId);
			put(o, "regUrl", regUrl);
			put(o, "exhibitorSurveyUrl", exhibitorSurveyUrl);
			put(o, "visitorSurveyUrl", visitorSurveyUrl);
			put(o, "sessionCheckiUrl", sessionCheckiUrl);
			put(o, "floorPlanUrl", floorPlanUrl);
			put(o, "shortDesc", shortDesc);
			put(o, "geo", geo);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// toString() runs even after a caught failure, returning whatever keys were put before it.
		return o.toString();
	}

	/**
	 * Maps a null value to JSONObject.NULL, so the key is kept with a JSON null rather than
	 * dropped.
	 */
	private static void put(JSONObject o, String key, String value) throws JSONException {
		o.put(key, value == null ? JSONObject.NULL : value);
	}

	/**
	 * isNull is true both for a missing key and for JSON null, so both become null; any other
	 * value comes back as text through optString, e.g. a number 5 as "5".
	 */
	private static String read(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}

	public String getExpoId() {
		return expoId;
	}

	/**
	 * Setters change only this object; text saved earlier from serialize() keeps the old value
	 * until the object is serialized again.
	 */
	public void setExpoId(String expoId) {
		this.expoId = expoId;
	}

	public String getOrganiserId() {
		return organiserId;
	}

	public void setOrganiserId(String organiserId) {
		this.organiserId = organiserId;
	}

	public String getExpoName() {
		return expoName;
	}

	public void setExpoName(String expoName) {
		this.expoName = expoName;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	/**
	 * qrCode has no getter, so its value leaves the object only through serialize() or Java
	 * serialization.
	 */
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getExpoDescription() {
		return expoDescription;
	}

	public void setExpoDescription(String expoDescription) {
		this.expoDescription = expoDescription;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getExpoLogo() {
		return expoLogo;
	}

	public void setExpoLogo(String expoLogo) {
		this.expoLogo = expoLogo;
	}

	/**
	 * This field is write-only, like several below (eventType, currency and regId among them);
	 * their values are read from the serialized JSON or the Serializable copy.
	 */
	public void setEventListImage(String eventListImage) {
		this.eventListImage = eventListImage;
	}

	public String getInfoEventLogo() {
		return infoEventLogo;
	}

	public void setInfoEventLogo(String infoEventLogo) {
		this.infoEventLogo = infoEventLogo;
	}

	public String getVenueImage() {
		return venueImage;
	}

	public void setVenueImage(String venueImage) {
		this.venueImage = venueImage;
	}

	public String getVenueContactNo() {
		return venueContactNo;
	}

	public void setVenueContactNo(String venueContactNo) {
		this.venueContactNo = venueContactNo;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getVisitorPaymentAmount() {
		return visitorPaymentAmount;
	}

	public void setVisitorPaymentAmount(String visitorPaymentAmount) {
		this.visitorPaymentAmount = visitorPaymentAmount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setExpoIndustryName(String expoIndustryName) {
		this.expoIndustryName = expoIndustryName;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	public void setSlidingArray(String slidingArray) {
		this.slidingArray = slidingArray;
	}

	public void setEndUsersExpoId(String endUsersExpoId) {
		this.endUsersExpoId = endUsersExpoId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public String getRegUrl() {
		return regUrl;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public void setExhibitorSurveyUrl(String exhibitorSurveyUrl) {
		this.exhibitorSurveyUrl = exhibitorSurveyUrl;
	}

	public String getVisitorSurveyUrl() {
		return visitorSurveyUrl;
	}

	public void setVisitorSurveyUrl(String visitorSurveyUrl) {
		this.visitorSurveyUrl = visitorSurveyUrl;
	}

	public String getSessionCheckiUrl() {
		return sessionCheckiUrl;
	}

	public void setSessionCheckiUrl(String sessionCheckiUrl) {
		this.sessionCheckiUrl = sessionCheckiUrl;
	}

	public void setFloorPlanUrl(String floorPlanUrl) {
		this.floorPlanUrl = floorPlanUrl;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	/**
	 * geo is returned exactly as stored; this class neither parses nor checks its format.
	 */
	public String getGeo() {
		return geo;
	}

	/**
	 * Like the other setters, this accepts null, which serialize() then writes as JSON null.
	 */
	public void setGeo(String geo) {
		this.geo = geo;
	}
}
