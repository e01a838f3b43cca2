/* Stand-in for the Content Engine's neo.util.StringUtil. */
package neo.util;

import java.util.StringTokenizer;

public class StringUtil {

	public static boolean isEmpty(String pString) {
		return pString == null || pString.length() == 0;
	}

	/**
	 * @throws NumberFormatException when the string is not an integer.
	 */
	public static int parseInt(String pString) {
		return Integer.parseInt(pString);
	}

	/**
	 * @return true for "true" in any case.
	 */
	public static boolean getBoolean(String pString) {
		return "true".equalsIgnoreCase(pString);
	}

	/**
	 * @return pWhenNull for null, else {@link #getBoolean(String)}.
	 */
	public static boolean getBoolean(String pString, boolean pWhenNull) {
		return pString == null ? pWhenNull : getBoolean(pString);
	}

	/**
	 * @return the parts of the string between any of the delimiter characters.
	 */
	public static String[] split(String pString, String pDelimiters) {
		StringTokenizer tokens = new StringTokenizer(pString, pDelimiters);
		String[] result = new String[tokens.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tokens.nextToken();
		}
		return result;
	}

	/**
	 * Replaces every occurrence of pPattern.
	 */
	public static String replaceString(String pString, String pPattern,
			String pReplacement) {
		return pString.replace(pPattern, pReplacement);
	}

	/**
	 * Replaces the last occurrence of pPattern, if any.
	 */
	public static String replaceLastString(String pString, String pPattern,
			String pReplacement) {
		int i = pString.lastIndexOf(pPattern);
		if (i == -1) {
			return pString;
		}
		return pString.substring(0, i) + pReplacement
				+ pString.substring(i + pPattern.length());
	}
}
