/*
 * Serves IDBManager through JPA and plain JDBC over a PostgreSQL data source built from the
 * preferences of each DBType. getEntityManager lazily makes one EntityManagerFactory per type and
 * keeps it until deactivate closes them all. call and getConnectionSchema instead open one
 * connection per request and close it at once. A program call becomes a CALL statement whose
 * parameters are all in/out, and the results are copied back into the caller's array.
 */
package com.pelladex.common.db.internal;

import com.pelladex.common.db.IDBManager;
import com.pelladex.common.db.ProgramDefinition;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.persistence.config.PersistenceUnitProperties;
import org.eclipse.persistence.jpa.PersistenceProvider;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * IDBManager on PostgreSQL, which stands in for the IBM i DB2 database of the ERP: EclipseLink for JPA,
 * the ERP programs are procedures of the same name (stubs/erp.sql). Connection settings: preference
 * node com.pelladex.common.db.DB2 (url, user, password), defaults from plugin_customization.ini.
 */
@Component(service = IDBManager.class)
public class DBManager implements IDBManager {

	/**
	 * One factory per database type, read and written only inside the synchronized
	 * getEntityManager and deactivate.
	 */
	private final Map<DBType, EntityManagerFactory> factories = new EnumMap<>(DBType.class);

	@Override
	public synchronized EntityManager getEntityManager(DBType type, ClassLoader loader) {
		EntityManagerFactory emf = factories.get(type);
		if (emf == null) {
			Map<String, Object> props = new HashMap<>();
			// The data source is read from the preferences only when the factory is made, so
			// changed settings reach entity managers only after deactivate has cleared the
			// factory.
			props.put(PersistenceUnitProperties.NON_JTA_DATASOURCE, dataSource(type));
			// The cached factory keeps the class loader of the first caller for that type; later
			// callers with other loaders get the same factory.
			props.put(PersistenceUnitProperties.CLASSLOADER, new UnitClassLoader(loader));
			// The persistence unit is looked up by the enum constant's name, e.g. DB2.
			emf = new PersistenceProvider().createEntityManagerFactory(type.name(), props);
			factories.put(type, emf);
		}
		return emf.createEntityManager();
	}

	@Override
	public boolean call(DBType type, ProgramDefinition program) {
		Object[] parms = program.getParms();
		// With library LIB, program PGM and three parameters this builds CALL LIB.PGM(?, ?, ?);
		// with an empty array it builds CALL LIB.PGM().
		StringBuilder sql = new StringBuilder("CALL ").append(program.getLibrary()).append('.').append(program.getProgram()).append('(');
		for (int i = 0; i < parms.length; i++)
			sql.append(i == 0 ? "?" : ", ?");
		try (Connection c = dataSource(type).getConnection(); CallableStatement cs = c.prepareCall(sql.append(')').toString())) {
			for (int i = 0; i < parms.length; i++) {
				cs.setObject(i + 1, parms[i]);
				// Every parameter is also an OUT parameter. A BigDecimal is registered as NUMERIC,
				// and anything else, null included, as VARCHAR, so the type of each output follows
				// the value passed in.
				cs.registerOutParameter(i + 1, parms[i] instanceof BigDecimal ? Types.NUMERIC : Types.VARCHAR);
			}
			cs.execute();
			// The results overwrite the caller's array in place, which is how the results reach
			// the caller. A failure while reading them back can leave the array partly
			// overwritten.
			for (int i = 0; i < parms.length; i++)
				parms[i] = cs.getObject(i + 1);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			// SQL failures are only printed; the caller learns of them through false.
			return false;
		}
	}

	@Override
	public String getConnectionSchema(DBType type) {
		try (Connection c = dataSource(type).getConnection()) {
			return c.getSchema();
		} catch (SQLException e) {
			e.printStackTrace();
			// null when the connection or the schema cannot be obtained.
			return null;
		}
	}

	@Deactivate
	protected synchronized void deactivate() {
		// Once the map is cleared, a later getEntityManager builds new factories with fresh
		// settings.
		factories.values().forEach(EntityManagerFactory::close);
		factories.clear();
	}

	/**
	 * Builds a new data source on each call from the node named after the type, e.g.
	 * com.pelladex.common.db.DB2. A key missing from the preferences gives the null default.
	 */
	private PGSimpleDataSource dataSource(DBType type) {
		String node = "com.pelladex.common.db." + type.name();
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL(Platform.getPreferencesService().getString(node, "url", null, null));
		ds.setUser(Platform.getPreferencesService().getString(node, "user", null, null));
		ds.setPassword(Platform.getPreferencesService().getString(node, "password", null, null));
		return ds;
	}

	/**
	 * Entity classes from the caller's class loader, persistence.xml and what this bundle holds from its own
	 */
	private static class UnitClassLoader extends ClassLoader {
		/**
		 * ClassLoader.loadClass asks the parent first, so the caller's loader wins. This bundle's
		 * loader is consulted only for names the caller cannot see.
		 */
		private static final ClassLoader OWN = DBManager.class.getClassLoader();

		UnitClassLoader(ClassLoader caller) {
			super(caller);
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			// Reached only after the caller's loader has failed to find the class.
			return OWN.loadClass(name);
		}

		@Override
		protected URL findResource(String name) {
			return OWN.getResource(name);
		}

		@Override
		protected Enumeration<URL> findResources(String name) throws IOException {
			// ClassLoader.getResources adds these results after the parent's, so a resource both
			// loaders see is listed twice.
			return OWN.getResources(name);
		}
	}
}
