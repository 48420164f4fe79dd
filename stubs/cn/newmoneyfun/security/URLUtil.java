// Stand-in for the account server client's URLUtil (outside code): URL-encodes the request text.
package cn.newmoneyfun.security;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {
    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, charset);
    }
}
