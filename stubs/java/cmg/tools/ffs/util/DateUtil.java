// Stand-in for the test framework's date helper, which can't be had here.
package cmg.tools.ffs.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateUtil {

	/** The current date and time as text. */
	public static String getDate() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
