package fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fire.connection.FireConfig;
import fire.connection.provider.BoneCPConnectionProvider;
import fire.connection.provider.ProxoolConnectionProvider;

import java.sql.SQLException;
import java.util.Properties;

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

	// a datasource whose driver class is missing cannot be configured
	@Test(expected = FireException.class)
	public void boneCPMissingDriver() {
		Properties props = new Properties();
		props.setProperty(FireConfig.CONNECTION_DRIVER, "org.example.MissingDriver");
		props.setProperty(FireConfig.CONNECTION_URL, "jdbc:mariadb://127.0.0.1:3306/ixnolia");
		new BoneCPConnectionProvider().configure(props);
	}

	// a pool that is not there gives an error, not a null connection
	@Test(expected = SQLException.class)
	public void proxoolMissingPool() throws SQLException {
		new ProxoolConnectionProvider().getConnection();
	}
}
