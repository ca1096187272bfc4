/*
 * Builds a serializable description of one table column from the current row of a column-metadata
 * ResultSet, reading COLUMN_SIZE, COLUMN_NAME, IS_NULLABLE, DATA_TYPE, TYPE_NAME and
 * DECIMAL_DIGITS. The constructor fills every field through protected getColumnX hooks, so
 * subclasses change sizes, type codes and flags by overriding them. Those overrides run inside
 * this constructor, before any subclass constructor body. Type codes are kept as decimal strings
 * and turned into names through a static table. Callers read values through getColumnInfoById, and
 * sorting puts mandatory columns first, then orders by name.
 */
package com.ca.commons.sql;

import com.ca.commons.text.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class JDBCColumnInfo implements Serializable, Comparable {
	private static final long serialVersionUID = 8733292642801574275L;

	/**
	 * 0 marks a column with no maximum size; getColumnSize returns it for a SQL NULL size and for
	 * large-object types.
	 */
	public static final int SQLTYPE_NO_MAX_SIZE = 0;

	public static final String UNKNOWN_SQLTYPE = "OTHER";
	/**
	 * Their lengths, 8, 19 and 10 characters, are used by subclasses as fixed column sizes.
	 */
	public static final String DEFAULT_TIME_STRING = "00:00:00";
	public static final String DEFAULT_DATETIME_STRING = "1970-01-01T00:00:00";
	public static final String DEFAULT_DATE_STRING = "1970-01-01";

	/**
	 * Pairs each JDBC type code, written as a decimal string, with its name. The codes are strings
	 * because DATA_TYPE is read with getString, so a lookup compares the same text form; for
	 * example, "12" finds VARCHAR.
	 */
	private static final String[][] sqlTypesToStrings = {
		{Integer.toString(2003) , "ARRAY"},
		{Integer.toString(-5) , "BIGINT"},
		{Integer.toString(-2) , "BINARY"},
		{Integer.toString(-7) , "BIT"},
		{Integer.toString(2004) , "BLOB"},
		{Integer.toString(16) , "BOOLEAN"},
		{Integer.toString(1) , "CHAR"},
		{Integer.toString(2005) , "CLOB"},
		{Integer.toString(70) , "DATALINK"},
		{Integer.toString(91) , "DATE"},
		{Integer.toString(3) , "DECIMAL"},
		{Integer.toString(2001) , "DISTINCT"},
		{Integer.toString(8) , "DOUBLE"},
		{Integer.toString(6) , "FLOAT"},
		{Integer.toString(4) , "INTEGER"},
		{Integer.toString(2000) , "JAVA_OBJECT"},
		{Integer.toString(-4) , "LONGVARBINARY"},
		{Integer.toString(-1) , "LONGVARCHAR"},
		{Integer.toString(0) , "NULL"},
		{Integer.toString(2) , "NUMERIC"},
		{Integer.toString(1111) , UNKNOWN_SQLTYPE},
		{Integer.toString(7) , "REAL"},
		{Integer.toString(2006) , "REF"},
		{Integer.toString(5) , "SMALLINT"},
		{Integer.toString(2002) , "STRUCT"},
		{Integer.toString(92) , "TIME"},
		{Integer.toString(93) , "TIMESTAMP"},
		{Integer.toString(-6) , "TINYINT"},
		{Integer.toString(-3) , "VARBINARY"},
		{Integer.toString(12) , "VARCHAR"}
	};

	private static final Map<String, String> sqlTypesToStringsMap = new HashMap<>();

	static {
		// Built once at class load; if a code appeared twice, the later row would win.
		for (String[] sqlTypesToString : sqlTypesToStrings) {
			sqlTypesToStringsMap.put(sqlTypesToString[0], sqlTypesToString[1]);
		}
	};

	protected Integer size;
	protected String name;
	protected Boolean isNullable;
	protected Boolean isMandatory;
	protected String dataType;
	protected String friendlyDataType;
	protected String typeName;
	protected String decimalDigits;
	protected Boolean isProvTypeLocked;
	/**
	 * Defaults to false through its initializer, which runs before the constructor body, so a
	 * subclass hook that sets it to true during construction keeps that value.
	 */
	protected Boolean unhandledType = false;
	protected Boolean isReadonly;

	/**
	 * Codes that are absent from the table map to OTHER (UNKNOWN_SQLTYPE), never to null.
	 */
	private static String getSqlTypeString(String sqlType) {
		String typeString = sqlTypesToStringsMap.get(sqlType);
		return (typeString == null) ? UNKNOWN_SQLTYPE : typeString;
	}

	@Override
	public int compareTo(Object o) {
		JDBCColumnInfo other = (JDBCColumnInfo) o;
		// Mandatory columns sort before optional ones; for example, a mandatory "zeta" comes
		// before an optional "alpha". Two columns with the same flag fall back to case-sensitive
		// String order of their names.
		if (isMandatory && !other.isMandatory) {
			return -1;
		}
		if (!isMandatory && other.isMandatory) {
			return 1;
		}
		return this.name.compareTo(other.name);
	}

	public enum JDBCColInfoType {
		TYPE_NAME,
		TYPE_SIZE,
		TYPE_MANDATORY,
		TYPE_NULLABLE,
		TYPE_DATATYPESTRING,
		TYPE_DATATYPESQL,
		TYPE_PROVTYPELOCKED,
		TYPE_UNHANDLED,
		TYPE_READONLY
	};

	JDBCColumnInfo(ResultSet column) throws SQLException {
		// These are set before the hooks run, because JDBCMSSQLColumnInfo's getColumnDataType sets
		// isProvTypeLocked to true during the hook calls below, and assigning false after them
		// would undo it.
		this.isProvTypeLocked = false;
		this.isReadonly = false;

		this.size = getColumnSize(column);
		this.name = getColumnName(column);
		this.isNullable = getColumnIsNullable(column);
		this.isMandatory = getColumnIsMandatory(column);
		this.dataType = getColumnDataType(column);
		// Uses the dataType just returned by the hook, so a subclass that rewrites the code also
		// changes the friendly name. The size hooks read DATA_TYPE from the row again and see the
		// driver's code instead.
		this.friendlyDataType = getColumnFriendlyDataType(column, dataType);
		this.typeName = getColumnTypeName(column);
		this.decimalDigits = getColumnDecimalDigits(column);

		// Falls back to the driver's TYPE_NAME when the code has no name. For example, an unlisted
		// code with TYPE_NAME "geometry" ends with friendlyDataType "geometry", while a null or
		// empty TYPE_NAME leaves OTHER.
		if (this.friendlyDataType.equals(UNKNOWN_SQLTYPE)) {
			if (this.typeName != null && typeName.length() > 0) {
				this.friendlyDataType = typeName;
			}
		}
	}

	/**
	 * Parses COLUMN_SIZE as an int and uses SQLTYPE_NO_MAX_SIZE (0) when the value is SQL NULL; a
	 * non-numeric value throws NumberFormatException. BLOB, CLOB, LONGVARBINARY and LONGVARCHAR
	 * codes report 0 whatever size the driver gives.
	 */
	protected Integer getColumnSize(ResultSet column) throws SQLException {
		String dataType = column.getString("DATA_TYPE");
		String sizeStr = column.getString("COLUMN_SIZE");
		Integer size = (sizeStr == null) ? SQLTYPE_NO_MAX_SIZE : Integer.parseInt(column.getString("COLUMN_SIZE"));
		if (dataType.equals(Integer.toString(2004)) || dataType.equals(Integer.toString(2005)) ) {
			size = SQLTYPE_NO_MAX_SIZE;
		} else if (dataType.equals(Integer.toString(-4)) || dataType.equals(Integer.toString(-1)) ) {
			size = SQLTYPE_NO_MAX_SIZE;
		}
		return size;
	}

	protected String getColumnName(ResultSet column) throws SQLException {
		return column.getString("COLUMN_NAME");
	}

	/**
	 * isNullable and isMandatory come from the same IS_NULLABLE value, and this one is computed as
	 * the negation of that test.
	 */
	protected boolean getColumnIsMandatory(ResultSet column) throws SQLException {
		return !StringUtil.isTrue(column.getString("IS_NULLABLE"));
	}

	protected boolean getColumnIsNullable(ResultSet column) throws SQLException {
		return StringUtil.isTrue(column.getString("IS_NULLABLE"));
	}

	protected String getColumnDataType(ResultSet column) throws SQLException {
		return column.getString("DATA_TYPE");
	}

	protected String getColumnFriendlyDataType(ResultSet column, String dataType) throws SQLException {
		String friendlyDataType = getSqlTypeString(dataType);
		if (friendlyDataType == null) {
			friendlyDataType = UNKNOWN_SQLTYPE;
		}
		return friendlyDataType;
	}

	protected String getColumnTypeName(ResultSet column) throws SQLException {
		return column.getString("TYPE_NAME");
	}

	protected String getColumnDecimalDigits(ResultSet column) throws SQLException {
		return column.getString("DECIMAL_DIGITS");
	}

	/**
	 * Returns the field for id as an Integer, a Boolean or a String; for TYPE_SIZE, 0 means no
	 * maximum. typeName and decimalDigits have no id and cannot be read here.
	 */
	public Object getColumnInfoById(JDBCColInfoType id) {
		switch (id) {
			case TYPE_NAME: {
				return this.name;
			}
			case TYPE_SIZE: {
				return this.size;
			}
			case TYPE_DATATYPESQL: {
				return this.dataType;
			}
			case TYPE_DATATYPESTRING: {
				return this.friendlyDataType;
			}
			case TYPE_MANDATORY: {
				return this.isMandatory;
			}
			case TYPE_NULLABLE: {
				return this.isNullable;
			}
			case TYPE_PROVTYPELOCKED: {
				return this.isProvTypeLocked;
			}
			case TYPE_UNHANDLED: {
				return this.unhandledType;
			}
			case TYPE_READONLY: {
				return this.isReadonly;
			}
		}
		return null;
	}
}
