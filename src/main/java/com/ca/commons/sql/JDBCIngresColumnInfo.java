/*
 * Marks columns whose TYPE_NAME is BIGINT (ignoring case) as unhandled, and removes the size limit
 * for any TYPE_NAME containing LONG.
 */
package com.ca.commons.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCIngresColumnInfo extends JDBCColumnInfo {

	private static final long serialVersionUID = -1;
	static final int OVERRIDE_BINARY_LENGTH = 8000;

	JDBCIngresColumnInfo(ResultSet column) throws SQLException {
		super(column);
	}

	@Override
	protected String getColumnDataType(ResultSet column) throws SQLException {
		String type = super.getColumnDataType(column);
		String typeName = column.getString("TYPE_NAME");
		// Sets unhandledType while the base constructor calls this hook; the base field
		// initializer has already run, so the value stays true.
		if (typeName.equalsIgnoreCase("BIGINT")) {
			this.unhandledType = true;
		}
		return type;
	}

	@Override
	protected Integer getColumnSize(ResultSet column) throws SQLException {
		Integer size = super.getColumnSize(column);

		String typeName = column.getString("TYPE_NAME");
		// This is a case-sensitive substring test, so LONG VARCHAR matches but long varchar does
		// not.
		if (typeName.contains("LONG")) {
			size = SQLTYPE_NO_MAX_SIZE;
		}
		return size;
	}
}
