package com.telvatra.godough.core.model;

/**
 * Where the Mobile API sends the app next; the server names the target by a RedirectType name.
 */
public class GoDoughRedirect implements GoDoughType {

	public enum RedirectType {
		OFFLINE, HOME, USERSETTINGS, MFA, TFA, CREDENTIALS, TOUCHIDENROLLMENT, EMAILCHANGE, SELFENROLLMENT,
		TERMSANDCONDITIONS, RDATERMSANDCONDITIONS, RDACOLLECTTERMSANDCONDITIONS, RDAREGISTRATION, UNKNOWN;

		/**
		 * Never null: a name the app does not know gives UNKNOWN, which handlers treat as an error.
		 */
		public static RedirectType getEnum(String name) {
			for (RedirectType type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}

	private RedirectType redirect;

	public GoDoughRedirect(RedirectType redirect) {
		this.redirect = redirect;
	}

	public RedirectType getRedirect() {
		return redirect;
	}

	public void setRedirect(RedirectType redirect) {
		this.redirect = redirect;
	}
}
