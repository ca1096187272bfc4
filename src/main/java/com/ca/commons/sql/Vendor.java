package com.ca.commons.sql;

/**
 * The databases the metadata helpers know, each with the product name its JDBC driver reports from
 * DatabaseMetaData.getDatabaseProductName() and a name to show to people.
 */
public enum Vendor {
	ORACLE("Oracle", "Oracle"),
	MSSQL("Microsoft SQL Server", "Microsoft SQL Server"),
	SYBASE("Adaptive Server Enterprise", "Sybase"),
	// jTDS passes on the name a Sybase server gives at login.
	JTDS("sql server", "Sybase (jTDS)"),
	INGRES("Ingres", "Ingres"),
	INFORMIX("Informix Dynamic Server", "Informix"),
	MYSQL("MySQL", "MySQL"),
	HSQL("HSQL Database Engine", "HSQLDB"),
	DB2("DB2", "DB2"),
	DB2IBMi("DB2 UDB for AS/400", "DB2 for IBM i");

	private final String reportedName;
	private final String displayName;

	Vendor(String reportedName, String displayName) {
		this.reportedName = reportedName;
		this.displayName = displayName;
	}

	public String getReportedName() {
		return reportedName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
