/*
 * One risk-control picture, read by InvestRiskPicAdapter through getImages.
 */
package com.renridor.app.bean;

/**
 * images holds one picture address.
 */
public class InvestRiskBean {

	private String images;

	public String getImages() {
		return images;
	}
}
