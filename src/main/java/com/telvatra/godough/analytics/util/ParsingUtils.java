/*
 * Cuts a dotted version string down to its first two parts with a regex. For example,
 * "4.12.3-beta" becomes "4.12".
 */
package com.telvatra.godough.analytics.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingUtils {

	private static final Pattern APP_MINOR_VERSION_PATTERN1 = Pattern.compile("([0-9]*\\.[0-9]*)\\.[0-9]*.*", Pattern.DOTALL);

	public static String getMajorMinorVersion(String sVersion) {
		
		Matcher majorMinorVersion = APP_MINOR_VERSION_PATTERN1.matcher(sVersion);
		// Needs at least two dots. Input such as "4.12" does not match and comes back unchanged.
		if(majorMinorVersion.matches()){
			sVersion = majorMinorVersion.group(1);
		}
		else
		{
			String noMatchMessage = "No major minor version found "+sVersion;
		}
		return sVersion;
	}

}
