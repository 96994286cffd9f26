// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.tools;

import java.net.InetAddress;

/**
 * Facts about this server.
 */
public final class Server {

	private Server() {
	}

	/** This host's IP address; "127.0.0.1" when it cannot be found. */
	public static String getServerIP() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}
}
