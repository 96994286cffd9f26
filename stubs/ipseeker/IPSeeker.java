// Stands in for the IP-to-region lookup (an outside IP database); see the class comment.
package ipseeker;

/**
 * Stand-in for the IP-to-region lookup (an outside IP database that no Maven Central package
 * serves). It answers from the small range table below: loopback and the private ranges are
 * named, any other address is unknown. Answers read "<region> <network>", as the callers drop
 * the last word.
 */
public class IPSeeker {

	private static final IPSeeker INSTANCE = new IPSeeker();

	// start, end, answer
	private static final String[][] RANGES = {
		{ "127.0.0.0", "127.255.255.255", "本机地址 本机" },
		{ "10.0.0.0", "10.255.255.255", "局域网 私有地址" },
		{ "172.16.0.0", "172.31.255.255", "局域网 私有地址" },
		{ "192.168.0.0", "192.168.255.255", "局域网 私有地址" },
		{ "169.254.0.0", "169.254.255.255", "局域网 链路本地" }
	};

	private static final String UNKNOWN = "未知地区 未知";

	public static IPSeeker getInstance() {
		return INSTANCE;
	}

	public String getAddress(String ip) {
		if ("::1".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip)) {
			ip = "127.0.0.1";
		}
		long value = toLong(ip);
		if (value < 0) {
			return UNKNOWN;
		}
		for (String[] range : RANGES) {
			if (value >= toLong(range[0]) && value <= toLong(range[1])) {
				return range[2];
			}
		}
		return UNKNOWN;
	}

	/** An IPv4 address as a number, -1 when it is not one. */
	private static long toLong(String ip) {
		if (ip == null) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			try {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return -1;
				}
				value = value * 256 + n;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return value;
	}
}
