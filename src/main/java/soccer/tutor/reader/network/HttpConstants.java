/*
 * Holds the Accept-Charset header name and the UTF-8 charset name as string constants.
 */
package soccer.tutor.reader.network;

public class HttpConstants {

	public static final String ACCEPT_CHARSET = "Accept-Charset";
	public static final String UTF8 = "UTF-8";
}
