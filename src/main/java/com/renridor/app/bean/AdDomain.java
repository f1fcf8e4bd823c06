/*
 * Holds two String values, roundBanner and roundBannerUrl, behind plain getters and setters with
 * no other state or logic, and does not implement Serializable.
 */
package com.renridor.app.bean;

public class AdDomain {

    private String roundBanner;
    private String roundBannerUrl;
    public String getRoundBanner() {
        return roundBanner;
    }
    public void setRoundBanner(String roundBanner) {
        this.roundBanner = roundBanner;
    }
    public String getRoundBannerUrl() {
        return roundBannerUrl;
    }
    public void setRoundBannerUrl(String roundBannerUrl) {
        this.roundBannerUrl = roundBannerUrl;
    }
    
    
}
