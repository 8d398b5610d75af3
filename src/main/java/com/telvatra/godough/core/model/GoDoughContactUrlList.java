/*
 * Wraps a possibly null list of contact URLs and lets callers test for or fetch an entry by
 * identifier. Lookups work through list equality on a probe object, and a null list acts as empty.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

import java.util.List;

@AutoTestClass
public class GoDoughContactUrlList implements GoDoughType {
	
	private List<GoDoughContactUrl> goDoughContactUrls;
	
	public GoDoughContactUrlList() {
		
	}

	public GoDoughContactUrlList(List<GoDoughContactUrl> goDoughContactUrls) {
		this.goDoughContactUrls = goDoughContactUrls;
	}

	public boolean contains(String urlIdentifier) {
		if (goDoughContactUrls != null) {
			// The probe pairs the identifier with an empty second value, so a match depends on
			// GoDoughContactUrl.equals ignoring that second value.
			return goDoughContactUrls.contains(new GoDoughContactUrl(urlIdentifier, ""));
		} else {
			return false;
		}
	}

	public GoDoughContactUrl get(String urlIdentifier) {
		GoDoughContactUrl url = null;
		// Searches twice with fresh probes and returns the first matching element, or null when
		// there is no list or no match.
		if (goDoughContactUrls != null && goDoughContactUrls.indexOf(new GoDoughContactUrl(urlIdentifier, ""))!=-1) {
			url = goDoughContactUrls.get(goDoughContactUrls.indexOf(new GoDoughContactUrl(urlIdentifier, "")));
		}
		return url;
	}

	public List<GoDoughContactUrl> getGoDoughContactUrls() {
		return goDoughContactUrls;
	}

	public boolean isEmpty() {
		// A null list counts as empty, so this returns true.
		return goDoughContactUrls != null ? goDoughContactUrls.isEmpty() : true;
	}

	public void setGoDoughContactUrls(List<GoDoughContactUrl> goDoughContactUrls) {
		this.goDoughContactUrls = goDoughContactUrls;
	}
}
