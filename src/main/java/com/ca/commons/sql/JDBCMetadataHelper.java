/*
 * Holds metadata column-label constants and vendor name strings, plus helpers for table-name
 * lookups. getTableNameParts splits a name that may be schema-qualified and double-quoted into
 * schema and table, using two regular expressions. getTableNamePartsLikeExpression then passes
 * each part through quoteLikeExpression so it can serve as a DatabaseMetaData search pattern.
 * quoteLikeExpression asks the DatabaseMetaData for the product name and the search escape string,
 * so it needs a live metadata object.
 */
package com.ca.commons.sql;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JDBCMetadataHelper {
	/**
	 * Product-name strings come from Vendor's reported names; INGRES and ORACLE are compared
	 * against getDatabaseProductName in quoteLikeExpression.
	 */
	public static final String ORACLE = Vendor.ORACLE.getReportedName();
	public static final String MSSQL = Vendor.MSSQL.getReportedName();
	public static final int MSSQL_VERSION_2000 = 8;
	public static final int MSSQL_VERSION_2005 = 9;
	public static final int MSSQL_VERSION_2008 = 10;
	public static final String SYBASE = Vendor.SYBASE.getReportedName();
	public static final String SYBASE_DISAPLAY = Vendor.SYBASE.getDisplayName();
	public static final String JTDS = Vendor.JTDS.getReportedName();
	public static final String INGRES = Vendor.INGRES.getReportedName();
	public static final String INFORMIX = Vendor.INFORMIX.getReportedName();
	public static final String MYSQL = Vendor.MYSQL.getReportedName();
	public static final String HSQL = Vendor.HSQL.getReportedName();
	public static final String DB2 = Vendor.DB2.getReportedName();
	public static final String DB2IBMi = Vendor.DB2IBMi.getReportedName();
	public static final String DB2IBMi_DISPLAY = Vendor.DB2IBMi.getDisplayName();
	public static final String COLUMN_RETURN = "*RETURN*";
	public static final String PROCEDURE_CATALOG = "PROCEDURE_CAT";
	public static final String PROCEDURE_SCHEMA = "PROCEDURE_SCHEM";
	public static final String PROCEDURE_NAME = "PROCEDURE_NAME";
	public static final String PROCEDURE_TYPE = "PROCEDURE_TYPE";
	public static final String PROCEDURE_COLUMN_NAME = "COLUMN_NAME";
	public static final String PROCEDURE_COLUMN_TYPE = "COLUMN_TYPE";
	public static final String PROCEDURE_COLUMN_DATA_TYPE = "DATA_TYPE";
	public static final String PROCEDURE_TYPE_NAME = "TYPE_NAME";
	public static final String PROCEDURE_PRECISION = "PRECISION";
	public static final String PROCEDURE_COLUMN_LENGTH = "LENGTH";
	public static final String PROCEDURE_SCALE = "SCALE";
	public static final String PROCEDURE_RADIX = "RADIX";
	public static final String PROCEDURE_COLUMN_NULLABLE = "NULLABLE";
	public static final String PROCEDURE_REMARKS = "REMARKS";
	public static final String COLUMN_SIZE = "COLUMN_SIZE";
	public static final String COLUMN_NAME = "COLUMN_NAME";
	public static final String COLUMN_NULLABLE = "IS_NULLABLE";
	public static final String COLUMN_DATA_TYPE = "DATA_TYPE";
	public static final String COLUMN_TYPE_NAME = "TYPE_NAME";
	public static final String COLUMN_DECIMAL_DIGITS = "DECIMAL_DIGITS";
	public static final String TABLE_CATALOG = "TABLE_CAT";
	public static final String TABLE_SCHEMA = "TABLE_SCHEM";
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String TABLE_TYPE = "TABLE_TYPE";
	public static final String BOOLEAN_TRUE = "YES";
	public static final String BOOLEAN_FALSE = "NO";

	private JDBCMetadataHelper() {}

	public static class TableNameParts {
		public String tableName;
		public String schemaName;

		/**
		 * Produces "schemaName=s,tableName=t", or only "tableName=t" when no schema was parsed; a
		 * null tableName prints as "null".
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(100);
			if (schemaName != null)
				sb.append("schemaName=").append(schemaName).append(',');
			sb.append("tableName=").append(tableName);
			return sb.toString();
		}
	}

	public static TableNameParts getTableNameParts(String tableName) {
		TableNameParts parts = new TableNameParts();
		int idx = 0;

		// Null or empty input returns null rather than an empty TableNameParts, so callers must
		// check for null.
		if (null == tableName || 0 == tableName.length())
			return null;

		// Schema pattern: an optional leading quoted name (group 2 holds the text inside the
		// quotes) or an unquoted run with no dot or quote (group 3), followed by a dot and at
		// least one more character.
		Pattern patternSchema = Pattern.compile("^(\"([^\"]+)\"|([^\"\\.]+))?\\..+$");
		// Table pattern: an optional schema and dot (groups 1 to 4), then a quoted table name
		// (group 6 holds the text inside) or an unquoted one (group 7) ending the string, so at
		// most one unquoted dot can appear.
		Pattern patternTable = Pattern.compile("^((\"([^\"]+)\"|([^\"\\.]+))\\.)?(\"([^\"]+)\"|([^\"\\.]+))$");

		Matcher matcherSchema = patternSchema.matcher(tableName);
		if (matcherSchema.matches() && (3 == matcherSchema.groupCount())) {
			// For a quoted schema, group 2 drops the quotes; otherwise group 1 holds the bare
			// name. For example, "My Schema".orders gives My Schema, and sales.orders gives sales.
			if (null != matcherSchema.group(2)) {
				parts.schemaName = matcherSchema.group(2);
			} else if (null != matcherSchema.group(1)) {
				parts.schemaName = matcherSchema.group(1);
			}
		}

		// A name the table pattern rejects leaves tableName null; for example, a.b.c yields schema
		// a from the first pattern but no table. The name orders alone yields table orders with a
		// null schema, because the schema pattern needs a dot.
		Matcher matcherTable = patternTable.matcher(tableName);
		if (matcherTable.matches() && (7 == matcherTable.groupCount())) {
			if (null != matcherTable.group(6)) {
				parts.tableName = matcherTable.group(6);
			} else if (null != matcherTable.group(5)) {
				parts.tableName = matcherTable.group(5);
			}
		}
		return parts;
	}

	/**
	 * Requires a non-empty tableName, since getTableNameParts returns null for null or empty
	 * input; the schema is escaped only when one was parsed.
	 */
	public static TableNameParts getTableNamePartsLikeExpression(DatabaseMetaData dbMetadata, String tableName)
		throws SQLException {
		TableNameParts strNameParts = JDBCMetadataHelper.getTableNameParts(tableName);
		if (strNameParts.schemaName != null)
			strNameParts.schemaName = JDBCMetadataHelper.quoteLikeExpression(dbMetadata, strNameParts.schemaName);
		strNameParts.tableName = JDBCMetadataHelper.quoteLikeExpression(dbMetadata, strNameParts.tableName);
		return strNameParts;
	}

	/**
	 * Returns value escaped for use in DatabaseMetaData search patterns. For example, with escape
	 * \ the value a_b% becomes a\_b\% and c:\x becomes c:\\x.
	 */
	public static String quoteLikeExpression (DatabaseMetaData dbMetadata, String value)
		throws SQLException
	{
		// When the product name equals INGRES, the value is returned without any escaping.
		String prod = dbMetadata.getDatabaseProductName();
		if (INGRES.equals(prod))
			return value;

		String searchEsc = dbMetadata.getSearchStringEscape();
		// For ORACLE, only the first character of the reported escape is kept.
		if (ORACLE.equals(prod))
			searchEsc = searchEsc.substring(0, 1);
		// Each single quote in the escape becomes two, and this doubled form is both inserted
		// before each match and listed in the character class.
		searchEsc = searchEsc.replaceAll("'", "''");

		// _ and % in value, plus the escape characters listed in the class, get the escape put
		// before them, so pattern matching takes them literally. Pattern.quote keeps the escape
		// literal in the class, and quoteReplacement keeps it literal in the replacement text.
		value = value.replaceAll("([" + Pattern.quote(searchEsc) + "_%])", Matcher.quoteReplacement(searchEsc) + "$1");
		return value;
	}
}
