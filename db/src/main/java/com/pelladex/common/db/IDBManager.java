package com.pelladex.common.db;

import jakarta.persistence.EntityManager;

/**
 * Database access of the ERP: JPA entity managers, calls of the ERP programs and the schema in use
 */
public interface IDBManager {

	public static enum DBType {
		DB2;
	}

	/**
	 * @param type   database
	 * @param loader class loader of the caller, that sees the entity classes
	 * @return a new EntityManager, the caller closes it
	 */
	public EntityManager getEntityManager(DBType type, ClassLoader loader);

	/**
	 * Runs an ERP program; the parameters are in/out: the results are written back into
	 * {@link ProgramDefinition#getParms()}
	 * @return false when the call failed
	 */
	public boolean call(DBType type, ProgramDefinition program);

	public String getConnectionSchema(DBType type);
}
