/*
 * Adjusts base column metadata by TYPE_NAME and DATA_TYPE: columns named serial or serial8 become
 * read-only, and sizes are replaced for date, timestamp, whole-number, floating and interval
 * columns.
 */
package com.ca.commons.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCInformixColumnInfo extends JDBCColumnInfo {

	private static final long serialVersionUID = -1;

	JDBCInformixColumnInfo(ResultSet column) throws SQLException {
		super(column);

		// Runs after the base constructor has filled typeName; the match is exact and
		// case-sensitive.
		if (typeName.equals("serial") || typeName.equals("serial8")) {
			this.isReadonly = true;
		}
	}

	@Override
	protected String getColumnDataType(ResultSet column) throws SQLException {
		String type = super.getColumnDataType(column);
		return type;
	}

	@Override
	protected Integer getColumnSize(ResultSet column) throws SQLException {
		// DATE gets 10, the length of DEFAULT_DATE_STRING, and TIMESTAMP gets 19. DOUBLE, REAL,
		// INTEGER, BIGINT and SMALLINT get 0 (no maximum).
		Integer size = super.getColumnSize(column);
		String dataType = column.getString("DATA_TYPE");
		String typeName = column.getString("TYPE_NAME");

		if (dataType.equals(Integer.toString(91))) {
			size = DEFAULT_DATE_STRING.length();
		} else if (dataType.equals(Integer.toString(93)) ) {
			size = DEFAULT_DATETIME_STRING.length();
		} else if (dataType.equals(Integer.toString(8))
			|| dataType.equals(Integer.toString(7))
			|| dataType.equals(Integer.toString(4))
			|| dataType.equals(Integer.toString(-5))
			|| dataType.equals(Integer.toString(5))) {
			size = SQLTYPE_NO_MAX_SIZE;
		}
		// Checked after the data-type rules, so a TYPE_NAME of interval forces 0 whatever its
		// code.
		if (typeName.equals("interval")) {
			size = SQLTYPE_NO_MAX_SIZE;
		}
		return size;
	}

	@Override
	protected String getColumnFriendlyDataType(ResultSet column, String dataType) throws SQLException {
		friendlyDataType = super.getColumnFriendlyDataType(column, dataType);
		return friendlyDataType;
	}

}
