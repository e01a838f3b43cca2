/* Stand-in for the Content Engine's neo.util.article.FieldUtils. */
package neo.util.article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldUtils {

	/**
	 * @param pDate a date written yyyy-MM-dd
	 * @return the date, or null when it is not written so.
	 */
	public static Date getDateFromString(String pDate) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(pDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
