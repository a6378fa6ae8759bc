package com.obnedor.schiller.helper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the device's own address from its network interfaces.
 */
public class IPAddressManager {

	/**
	 * First non-loopback address of the network interfaces, IPv4 when useIPv4 is true, else IPv6
	 * (without its zone suffix). "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			// A null interface list makes Collections.list throw. The exception is caught and ""
			// is returned.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					boolean isIPv4 = addr instanceof Inet4Address;
					if (useIPv4 && isIPv4) {
						return addr.getHostAddress();
					}
					if (!useIPv4 && !isIPv4) {
						String sAddr = addr.getHostAddress();
						// IPv6 link-local addresses carry a "%" zone suffix such as "%wlan0",
						// which is cut off here.
						int delim = sAddr.indexOf('%');
						return delim < 0 ? sAddr : sAddr.substring(0, delim);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading the interfaces falls through to "".
			e.printStackTrace();
		}
		return "";
	}
}
