package com.obdanex.xporience.entities;

/**
 * One product of an exhibitor, built from a tbl_product row by ProductModel.
 */
public class ProductEntity {

	private String id;
	private String name;
	private String features;
	private String price;
	private String photoUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
