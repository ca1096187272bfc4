/*
 * Changes base column metadata by TYPE_NAME: identity columns become read-only, TIMESTAMP columns
 * are reported with the BINARY code and a locked type, and binary, image and text columns get
 * fixed or unlimited sizes.
 */
package com.ca.commons.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCMSSQLColumnInfo extends JDBCColumnInfo {

	private static final long serialVersionUID = -1;
	static final int OVERRIDE_BINARY_LENGTH = 8000;

	JDBCMSSQLColumnInfo(ResultSet column) throws SQLException {
		super(column);
		// typeName was set by the base constructor; the test is a case-sensitive substring match,
		// so a name such as "int identity" matches.
		if (typeName.contains("identity")) {
			this.isReadonly = true;
		}
	}

	@Override
	protected String getColumnDataType(ResultSet column) throws SQLException {
		String type = super.getColumnDataType(column);
		String typeName = column.getString("TYPE_NAME");
		// A TYPE_NAME of TIMESTAMP (ignoring case) is rewritten to the BINARY code, which also
		// makes its friendly name BINARY. isProvTypeLocked stays true because the base constructor
		// resets it only before the hooks run.
		if (typeName.equalsIgnoreCase("TIMESTAMP")) {
			type = Integer.toString(-2);
			this.isProvTypeLocked = true;
		}
		return type;
	}

	@Override
	protected Integer getColumnSize(ResultSet column) throws SQLException {
		Integer size = super.getColumnSize(column);

		// Re-reads DATA_TYPE from the row, so this test sees the driver's code and not the one
		// rewritten by getColumnDataType.
		String dataType = column.getString("DATA_TYPE");
		String typeName = column.getString("TYPE_NAME");

		// BINARY codes get a fixed size of 8000. IMAGE, TEXT and NTEXT, matched ignoring case, get no
		// maximum.
		if (dataType.equals(Integer.toString(-2)) ) {
			size = OVERRIDE_BINARY_LENGTH;
		} else if (typeName.equalsIgnoreCase("IMAGE")
			|| typeName.equalsIgnoreCase("TEXT")
			|| typeName.equalsIgnoreCase("NTEXT")) {
			size = JDBCMSSQLColumnInfo.SQLTYPE_NO_MAX_SIZE;
		}
		return size;
	}
}
