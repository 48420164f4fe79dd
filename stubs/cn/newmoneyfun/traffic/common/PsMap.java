// Stand-in for the account server client's PsMap (outside code): extra request parameters.
package cn.newmoneyfun.traffic.common;

import java.util.HashMap;

public class PsMap extends HashMap<String, Object> {
}
