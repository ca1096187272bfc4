/*
 * Copies one row of a procedure-column metadata ResultSet into public fields, reading each value
 * by label at construction, so the cursor must already be on that row.
 */
package com.ca.commons.sql;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCProcedureColumn implements Serializable {
	private static final long serialVersionUID = -4333344982897062550L;
	public String columnName;
	public short columnType;
	public int dataType;
	public String typeName;
	public int precision;
	public int length;
	public short scale;
	public short radix;
	public short nullable;
	public String remarks;

	/**
	 * getInt and getShort return 0 for SQL NULL, so a 0 in precision, length, scale, radix or
	 * nullable can mean no value was given. The String fields become null instead.
	 */
	public JDBCProcedureColumn(ResultSet rs) throws SQLException {
		columnName = rs.getString("COLUMN_NAME");
		columnType = rs.getShort("COLUMN_TYPE");
		dataType = rs.getInt("DATA_TYPE");
		typeName = rs.getString("TYPE_NAME");
		precision = rs.getInt("PRECISION");
		length = rs.getInt("LENGTH");
		scale = rs.getShort("SCALE");
		radix = rs.getShort("RADIX");
		nullable = rs.getShort("NULLABLE");
		remarks = rs.getString("REMARKS");
	}
}
