/*
 * Adjusts base column metadata by type code and TYPE_NAME. It adds names for further type codes
 * through a second lookup table that is tried before the base table. It turns DECIMAL columns with
 * zero decimal digits into the INTEGER code. It also replaces the reported sizes of date, time,
 * float, time-zone, interval, national-character and long types. Because the overrides run inside
 * the base constructor, the code returned by getColumnDataType is the one
 * getColumnFriendlyDataType names.
 */
package com.ca.commons.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class JDBCOracleColumnInfo extends JDBCColumnInfo {

	private static final long serialVersionUID = -1;
	/**
	 * Minimum size given to FLOAT columns in getColumnSize.
	 */
	static final int DEFAULT_NUMBER_SIZE = 50;
	private static final String TYPE_TIMESTAMP_TZ = "-101";
	private static final String TYPE_TIMESTAMP_LOCTZ = "-102";
	private static final String TYPE_INTERVAL_YEAR = "-103";
	private static final String TYPE_INTERVAL_DAY = "-104";

	/**
	 * Extra codes, as decimal strings, for types the base table lacks: -13 is named BINARY here,
	 * and 100 and 101 get the names FLOAT and DOUBLE.
	 */
	private static final String[][] oracleSqlTypesToStrings = {
		{Integer.toString(-13) , "BINARY"},
		{TYPE_TIMESTAMP_TZ, "TIMESTAMP_TZ"},
		{TYPE_TIMESTAMP_LOCTZ, "TIMESTAMP_LOCTZ"},
		{TYPE_INTERVAL_YEAR, "INTERVAL_YEAR"},
		{TYPE_INTERVAL_DAY, "INTERVAL_DAY"},
		{Integer.toString(101) , "DOUBLE"},
		{Integer.toString(100) , "FLOAT"}
	};

	private static final Map<String, String> oracleSqlTypesToStringsMap = new HashMap<String, String>();

	static {
		for (String[] oracleSqlTypesToString : oracleSqlTypesToStrings) {
			oracleSqlTypesToStringsMap.put(oracleSqlTypesToString[ 0], oracleSqlTypesToString[1]);
		}
	};

	/**
	 * Codes absent from this table return OTHER, which getColumnFriendlyDataType takes as its cue
	 * to try the base table.
	 */
	private static String getOracleSqlTypeString(String sqlType) {
		String typeString = oracleSqlTypesToStringsMap.get(sqlType);
		return (typeString == null) ? UNKNOWN_SQLTYPE : typeString;
	}

	JDBCOracleColumnInfo(ResultSet column) throws SQLException {
		super(column);
	}

	@Override
	protected String getColumnDataType(ResultSet column) throws SQLException {
		String type = super.getColumnDataType(column);
		// The DECIMAL code with DECIMAL_DIGITS reading "0" becomes the INTEGER code; a scale of 2,
		// or a null DECIMAL_DIGITS, stays DECIMAL.
		if (type.equals(Integer.toString(3))
			&& column.getObject("DECIMAL_DIGITS") != null && column.getObject("DECIMAL_DIGITS").toString().equals("0")) {
			type = Integer.toString(4);
		}
		return type;
	}

	@Override
	protected Integer getColumnSize(ResultSet column) throws SQLException {
		// Starts from the base size, then applies only the first matching rule, since the branches
		// form one else-if chain.
		Integer size = super.getColumnSize(column);

		String dataType = column.getString("DATA_TYPE");
		String typeName = column.getString("TYPE_NAME");

		// DATE and TIMESTAMP both get 19, the length of DEFAULT_DATETIME_STRING, and TIME gets 8,
		// the length of DEFAULT_TIME_STRING.
		if (dataType.equals(Integer.toString(91)) ) {
			size = DEFAULT_DATETIME_STRING.length();
		} else if (dataType.equals(Integer.toString(92)) ) {
			size = DEFAULT_TIME_STRING.length();
		} else if (dataType.equals(Integer.toString(93)) ) {
			size = DEFAULT_DATETIME_STRING.length();
		} else if (dataType.equals(Integer.toString(6))
			&& size < DEFAULT_NUMBER_SIZE) {
			// A FLOAT reported below 50 is raised to 50; a FLOAT of 60 fails this test and drops
			// through to the TYPE_NAME checks below.
			size = DEFAULT_NUMBER_SIZE;
		} else if (dataType.equals(TYPE_TIMESTAMP_TZ)
			|| dataType.equals(TYPE_TIMESTAMP_LOCTZ)
			|| dataType.equals(TYPE_INTERVAL_YEAR)
			|| dataType.equals(TYPE_INTERVAL_DAY) ) {
			size = SQLTYPE_NO_MAX_SIZE;
		} else if (typeName.contains("NCHAR") || typeName.contains("NVARCHAR")) {
			// Integer division halves the size, so 200 becomes 100 and 7 becomes 3. NVARCHAR needs
			// its own test because it does not contain NCHAR.
			size = size / 2;
		} else if (typeName.contains("LONG")) {
			// Matches any TYPE_NAME containing LONG, case-sensitively, while NCLOB must match
			// exactly.
			size = SQLTYPE_NO_MAX_SIZE;
		} else if (typeName.equals("NCLOB")) {
			size = SQLTYPE_NO_MAX_SIZE;
		}
		return size;
	}

	@Override
	protected String getColumnFriendlyDataType(ResultSet column, String dataType) throws SQLException {
		// Tries this class's table first and falls back to the base lookup when it yields OTHER.
		// If both give OTHER, the base constructor may still substitute TYPE_NAME.
		String friendlyDataType = getOracleSqlTypeString(dataType);
		if (friendlyDataType == null || friendlyDataType.equals(UNKNOWN_SQLTYPE)) {
			friendlyDataType = super.getColumnFriendlyDataType(column, dataType);
		}
		return friendlyDataType;
	}

}
