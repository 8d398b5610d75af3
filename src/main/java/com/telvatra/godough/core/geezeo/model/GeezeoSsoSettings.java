package com.telvatra.godough.core.geezeo.model;

import com.telvatra.godough.annotations.AutoTestClass;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Holds the single sign-on cookie and redirect URL. The two-argument constructor leaves
 * pfmSettings null; only setPfmSettings fills it.
 */
@AutoTestClass
public class GeezeoSsoSettings implements GoDoughType {

	private String cookie;
	private PfmSettings pfmSettings;
    private String redirectURL;

	/**
	 * Leaves every field null until a setter is called.
	 */
	public GeezeoSsoSettings() {
	}
	
	public GeezeoSsoSettings(String cookie, String redirectUrl) {
		this.cookie = cookie;
        this.redirectURL = redirectUrl;
	}

	/**
	 * @return the cookie
	 */
	public String getCookie() {
		return cookie;
	}

	/**
     * @return the pfmSettings
     */
    public PfmSettings getPfmSettings() {
        return pfmSettings;
    }

    /**
	 * @return the redirectURL
	 */
	public String getRedirectURL() {
		return redirectURL;
	}

	/**
	 * @param cookie the cookie to set
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * @param pfmSettings the pfmSettings to set
	 */
    public void setPfmSettings(PfmSettings pfmSettings) {
        this.pfmSettings = pfmSettings;
    }

    /**
	 * @param redirectURL the redirectURL to set
	 */
	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

}
