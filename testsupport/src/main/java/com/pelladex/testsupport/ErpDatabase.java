package com.pelladex.testsupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.Platform;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Test helper: the PostgreSQL database of stubs/erp.sh (the ERP stand-in), as the preference node
 * com.pelladex.common.db.DB2 names it (url, user, password, read on first use).
 */
public final class ErpDatabase {
	private static PGSimpleDataSource db;

	private ErpDatabase() {
	}

	/** a new connection to the database */
	public static synchronized Connection connection() throws SQLException {
		if (db == null) {
			String node = "com.pelladex.common.db.DB2";
			db = new PGSimpleDataSource();
			db.setURL(Platform.getPreferencesService().getString(node, "url", null, null));
			db.setUser(Platform.getPreferencesService().getString(node, "user", null, null));
			db.setPassword(Platform.getPreferencesService().getString(node, "password", null, null));
		}
		return db.getConnection();
	}

	/** runs one statement */
	public static void sql(String statement) throws SQLException {
		try (Connection c = connection(); Statement s = c.createStatement()) {
			s.execute(statement);
		}
	}

	/** the first column of the first row of a query, as an int */
	public static int count(String query) throws SQLException {
		try (Connection c = connection(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** empties the tables of schema pelladex (but its sequence) and the stand-in's issued invoices */
	public static void emptyTables() throws SQLException {
		sql("DO $$ BEGIN EXECUTE (SELECT 'TRUNCATE ' || string_agg(tablename, ', ') FROM pg_tables "
				+ "WHERE schemaname = 'pelladex' AND tablename <> 'sequence'); END $$");
		sql("TRUNCATE sagapgm.erpdoc, sagapgm.erprig");
	}

	/** the ERP issues an invoice of one line (stubs/erp.sql) */
	public static void issue(int regNo, String regDate, String customer) throws SQLException {
		sql("CALL sagapgm.emetti(" + regNo + ", " + regDate + ", '" + customer + "', '09876543210', 'Cemento', 1000.00, 22.00)");
	}
}
