package fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fire.connection.provider.BoneCPConnectionProvider;
import fire.connection.provider.ProxoolConnectionProvider;

import org.junit.Test;

/**
 * A working connection from each datasource of fire-config.xml.
 */
public class ConnectionProviderTest {

	private void check(String name, Class<?> provider) {
		FireAccess access = FireBuild.getInstance().getAccess(name);
		try {
			assertTrue(provider.isInstance(FireBuild.getInstance().getProviderMap().get(name)));
			assertEquals("ixnolia", access.createSQL("select database()").unresult());
			assertEquals("ixnolia_", access.getConvert().getTablePrefix());
		} finally {
			access.close();
		}
	}

	@Test
	public void boneCP() {
		check("IxnoLia", BoneCPConnectionProvider.class);
	}

	@Test
	public void proxool() {
		check("Proxool", ProxoolConnectionProvider.class);
	}
}
