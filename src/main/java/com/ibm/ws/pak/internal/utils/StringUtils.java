package com.ibm.ws.pak.internal.utils;

import java.util.StringTokenizer;

/**
 * Conversions between string arrays and delimited strings.
 */
public class StringUtils {

	/**
	 * @return the elements joined by the delimiter, "" for null
	 */
	public static String convertStringArrayToTokenString(String[] asValues, String sDelimiter) {
		if (asValues == null) {
			return "";
		}
		// A null element joins as "null".
		return String.join(sDelimiter, asValues);
	}

	/**
	 * @return the non-empty tokens between the delimiters, empty for null
	 */
	public static String[] convertStringToTokenArray(String sValue, String sDelimiter) {
		if (sValue == null) {
			return new String[0];
		}
		// StringTokenizer treats every character of the delimiter as a separator and drops empty
		// tokens, so "a;;b;" with ";" gives {"a", "b"}.
		StringTokenizer st = new StringTokenizer(sValue, sDelimiter);
		String[] asTokens = new String[st.countTokens()];
		for (int i = 0; i < asTokens.length; i++) {
			asTokens[i] = st.nextToken();
		}
		return asTokens;
	}
}
