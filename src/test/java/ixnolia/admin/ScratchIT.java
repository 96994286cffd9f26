package ixnolia.admin;

import ixnolia.test.Web;
import org.junit.Test;

public class ScratchIT {
	@Test
	public void pages() throws Exception {
		Web.Client c = new Web.Client();
		System.out.println("LOGIN " + Web.login(c) + " " + c.status + " " + c.location);
		for (String u : System.getProperty("urls", "").split(" ")) {
			if (u.isEmpty()) continue;
			String b;
			if (u.contains("|")) {
				String[] p = u.split("\\|");
				String[] kv = new String[p.length - 1];
				System.arraycopy(p, 1, kv, 0, kv.length);
				b = c.post(p[0], kv);
			} else b = c.get(u);
			System.out.println("=== " + u + " " + c.status + " " + c.location + "\n" + b.replaceAll("(?s)<script>.*?</script>", "<script/>"));
		}
	}
}
