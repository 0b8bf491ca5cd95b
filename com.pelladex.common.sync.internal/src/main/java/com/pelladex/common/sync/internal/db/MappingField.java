package com.pelladex.common.sync.internal.db;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.parsers.AbstractParser;

/**
 * One field of a fixed-width input line, together with the entity setter it feeds.
 */
public class MappingField {


	public enum MappingFieldType {
		TEXT("TEXT"),
		NUMBER("NUMBER"),
		DATE("DATE"),
		BOOLEAN("BOOLEAN"),
		FOREIGN("FOREIGN"),
		KEY("KEY"),
		ENUM("ENUM");

		private String stringRapp = null;

		private MappingFieldType(String stringRapp) {
			this.stringRapp = stringRapp;
		}

		/**
		 * Matches the exact text; unknown text yields null.
		 */
		static MappingFieldType loadFromString(String val) {
			for (MappingFieldType ft : MappingFieldType.values()) {
				if (ft.toString().equals(val))
					return ft;
			}
			return null;
		}

		@Override
		public String toString() {
			return this.stringRapp;
		}
	}

	private MappingFieldType type = null;

	/**
	 * Zero-based start offset within the line, as used by String.substring.
	 */
	private int iniPos = 0;

	private int length = 0;

	private int precision = 0;

	private int scale = 0;

	private String edtMask = null;

	private String mappedMethod = null;

	private String fixedValue = null;

	/**
	 * Named parameter of the table's find query that receives this field's value. A parse failure
	 * on such a field voids the row.
	 */
	private String sqlFindParm = null;

	private String foreignTableClass = null;

	private Class<?> foreignClass = null;

	private AbstractParser dataParser = null;

	private String foreignTableSql = null;

	/**
	 *
	 * @return type
	 */
	public MappingFieldType getType() {
		return this.type;
	}

	/**
	 *
	 * @param type type
	 */
	public void setType(MappingFieldType type) {
		this.type = type;
	}

	/**
	 *
	 * @return posizione di partenza nel file di input
	 */
	public int getIniPos() {
		return this.iniPos;
	}

	/**
	 *
	 * @param iniPos posizione di partenza nel file di input
	 */
	public void setIniPos(int iniPos) {
		this.iniPos = iniPos;
	}

	/**
	 *
	 * @return lunghezza del campo nel file di input
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 *
	 * @param length lunghezza del campo nel file di input
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 *
	 * @return lunghezza totale del campo
	 */
	public int getPrecision() {
		return this.precision;
	}

	/**
	 *
	 * @param precision lunghezza totale del campo
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 *
	 * @return numero totale di caratteri decimali del campo
	 */
	public int getScale() {
		return this.scale;
	}

	/**
	 *
	 * @param scale numero totale di caratteri decimali del campo
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 *
	 * @return maschera di editing
	 */
	public String getEdtMask() {
		return this.edtMask;
	}

	/**
	 *
	 * @param edtMask maschera di editing
	 */
	public void setEdtMask(String edtMask) {
		this.edtMask = edtMask;
	}

	/**
	 *
	 * @return nome del metodo mappato
	 */
	public String getMappedMethod() {
		return this.mappedMethod;
	}

	/**
	 *
	 * @param mappedMethod nome del metodo mappato
	 */
	public void setMappedMethod(String mappedMethod) {
		this.mappedMethod = mappedMethod;
	}

	/**
	 *
	 * @return valore fisso
	 */
	public String getFixedValue() {
		// When set, this value replaces the text at iniPos for every line.
		return this.fixedValue;
	}

	/**
	 *
	 * @param fixedValue valore fisso
	 */
	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}

	/**
	 * The parser is built on the first call and reused, so the payload passed on later calls is
	 * not used to build it.
	 */
	public Object parseValue(SyncParams payload, String value, Class<?> clazz) {
		if (this.dataParser == null)
			this.dataParser = AbstractParser.getParser(this, payload);
		return this.dataParser.parse(value, clazz);
	}

	public void setForeignTableClass(String foreignTableClass) {
		this.foreignTableClass = foreignTableClass;
	}

	public String getForeignTableClass() {
		return this.foreignTableClass;
	}

	public Class<?> getForeignClass() {
		return this.foreignClass;
	}

	public void setForeignClass(Class<?> foreignClass) {
		this.foreignClass = foreignClass;
	}

	public String getSqlFindParm() {
		return this.sqlFindParm;
	}

	public void setSqlFindParm(String sqlFindParm) {
		this.sqlFindParm = sqlFindParm;
	}

	public void setForeignTableSql(String foreignTableSql) {
		this.foreignTableSql = foreignTableSql;
	}

	public String getForeignTableSql() {
		return this.foreignTableSql;
	}

}
