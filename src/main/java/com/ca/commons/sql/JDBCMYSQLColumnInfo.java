/*
 * Reports YEAR and TIME columns, matched by exact TYPE_NAME, with the VARCHAR code and no size
 * limit, and marks BIT columns with a non-zero size as unhandled.
 */
package com.ca.commons.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCMYSQLColumnInfo extends JDBCColumnInfo {

	private static final long serialVersionUID = -1;
	private static final String YEAR_STRING = "0000";

	JDBCMYSQLColumnInfo(ResultSet column) throws SQLException {
		super(column);

		// size is the boxed value returned by the size hook, and equals(0) compares it with
		// Integer 0. So a BIT column with size 1 is unhandled and one with size 0 is not.
		if (typeName.equals("BIT") && !size.equals(0)) {
			this.unhandledType = true;
		}
	}

	@Override
	protected String getColumnDataType(ResultSet column) throws SQLException {
		String type = super.getColumnDataType(column);
		String typeName = column.getString("TYPE_NAME");
		// Code 12 is VARCHAR in the base table, so these columns also get the friendly name
		// VARCHAR.
		if (typeName.equals("YEAR")) {
			type = Integer.toString(12);
		} else if (typeName.equals("TIME")) {
			type = Integer.toString(12);
		}
		return type;
	}

	@Override
	protected Integer getColumnSize(ResultSet column) throws SQLException {
		Integer size = super.getColumnSize(column);

		String dataType = column.getString("DATA_TYPE");
		String typeName = column.getString("TYPE_NAME");
		// Uses the same exact, case-sensitive TYPE_NAME tests as getColumnDataType, giving size 0.
		if (typeName.equals("YEAR")) {
			size = SQLTYPE_NO_MAX_SIZE;
		} else if (typeName.equals("TIME")) {
			size = SQLTYPE_NO_MAX_SIZE;
		}
		return size;
	}
}
