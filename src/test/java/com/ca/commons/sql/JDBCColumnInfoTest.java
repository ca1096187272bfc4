/*
 * Checks how JDBCColumnInfo and its vendor subclasses turn one row of column metadata into nine
 * fields, which describe() renders as a single space-separated line. The MariaDB test reads real
 * metadata from a server given by settings and is skipped when no server answers. It compares the
 * MySQL rules with the generic ones and reads stored procedure parameters. The other tests build
 * rows by hand in an in-memory HSQLDB database and pass them to JDBCOracleColumnInfo,
 * JDBCMSSQLColumnInfo, JDBCInformixColumnInfo and JDBCIngresColumnInfo, so they need no server.
 * Each expected string records how a vendor rule rewrites the driver's type, size or flags.
 */
package com.ca.commons.sql;

import static org.junit.Assert.assertEquals;

import java.net.ConnectException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ca.commons.sql.JDBCColumnInfo.JDBCColInfoType;
import org.junit.Assume;
import org.junit.Test;

public class JDBCColumnInfoTest {

    /** A system property, else the environment variable of the same name, else the default. */
    private static String setting(String name, String dflt) {
        // The environment variable serves as the property's default, so a system property beats an
        // environment variable of the same name, and both beat dflt.
        String value = System.getProperty(name, System.getenv(name));
        return (value == null) ? dflt : value;
    }

    /** Connects to the MariaDB test server; the test is skipped only when no server answers. */
    static Connection mariaDB() throws SQLException {
        try {
            return DriverManager.getConnection(setting("MARIADB_TEST_URL", "jdbc:mariadb://127.0.0.1:3306/jcstest"),
                setting("MARIADB_TEST_USER", "jcstest"), setting("MARIADB_TEST_PASSWORD", "jcstest"));
        } catch (SQLException e) {
            // Walks the cause chain; a ConnectException anywhere in it turns the failure into a
            // skipped test, while any other error is rethrown and fails the test.
            for (Throwable t = e; t != null; t = t.getCause()) {
                Assume.assumeFalse("no MariaDB server answers: " + e.getMessage(), t instanceof ConnectException);
            }
            throw e;
        }
    }

    /** Name, size, mandatory, nullable, type code, friendly type, type locked, unhandled, read-only. */
    private static String describe(JDBCColumnInfo info) {
        StringBuilder sb = new StringBuilder();
        for (JDBCColInfoType id : new JDBCColInfoType[] {JDBCColInfoType.TYPE_NAME, JDBCColInfoType.TYPE_SIZE,
                JDBCColInfoType.TYPE_MANDATORY, JDBCColInfoType.TYPE_NULLABLE, JDBCColInfoType.TYPE_DATATYPESQL,
                JDBCColInfoType.TYPE_DATATYPESTRING, JDBCColInfoType.TYPE_PROVTYPELOCKED,
                JDBCColInfoType.TYPE_UNHANDLED, JDBCColInfoType.TYPE_READONLY}) {
            // Puts single spaces between fields and none before the first, giving lines such as
            // "id 10 true false 4 INTEGER false false false".
            sb.append(sb.length() == 0 ? "" : " ").append(info.getColumnInfoById(id));
        }
        return sb.toString();
    }

    @Test
    public void columnInfoFromMariaDB() throws Exception {
        try (Connection c = mariaDB(); Statement s = c.createStatement()) {
            // Drops the table first, so a rerun against the same database starts clean.
            s.execute("DROP TABLE IF EXISTS q1_cols");
            s.execute("CREATE TABLE q1_cols (id INT NOT NULL, name VARCHAR(40), y YEAR, t TIME, b BIT(3), notes TEXT,"
                + " addr INET6)");
            s.execute("DROP PROCEDURE IF EXISTS q1_proc");
            s.execute("CREATE PROCEDURE q1_proc(IN p_id INT, OUT p_name VARCHAR(40)) SELECT name INTO p_name FROM"
                + " q1_cols WHERE id = p_id");
            DatabaseMetaData md = c.getMetaData();

            List<String> mysql = new ArrayList<String>();
            List<JDBCColumnInfo> generic = new ArrayList<JDBCColumnInfo>();
            // The backslash escapes the underscore in the LIKE pattern, so q1_cols matches
            // literally; c.getCatalog() limits the search to the current database.
            try (ResultSet rs = md.getColumns(c.getCatalog(), null, "q1\\_cols", "%")) {
                while (rs.next()) {
                    // Both wrappers read the same current row, one with the MySQL rules and one
                    // without.
                    mysql.add(describe(new JDBCMYSQLColumnInfo(rs)));
                    generic.add(new JDBCColumnInfo(rs));
                }
            }
            // Under the MySQL rules, YEAR and TIME become VARCHAR (12) of size 0, BIT(3) is marked
            // unhandled, TEXT becomes LONGVARCHAR (-1), and INET6 keeps its name under OTHER
            // (1111).
            assertEquals("[id 10 true false 4 INTEGER false false false, name 40 false true 12 VARCHAR false false false,"
                + " y 0 false true 12 VARCHAR false false false, t 0 false true 12 VARCHAR false false false,"
                + " b 3 false true -7 BIT false true false, notes 0 false true -1 LONGVARCHAR false false false,"
                + " addr 0 false true 1111 INET6 false false false]", mysql.toString());
            // Without the MySQL rules YEAR and TIME keep the driver's codes; mandatory columns sort first.
            Collections.sort(generic);
            assertEquals("id 10 true false 4 INTEGER false false false", describe(generic.get(0)));
            // Indexes 5 and 6 are the last two of the seven columns: TIME (92) keeps size 10,
            // while YEAR arrives as DATE (91) with size 0.
            assertEquals("t 10 false true 92 TIME false false false", describe(generic.get(5)));
            assertEquals("y 0 false true 91 DATE false false false", describe(generic.get(6)));

            List<String> params = new ArrayList<String>();
            // Uses the same LIKE escape as above, this time for the procedure name.
            try (ResultSet rs = md.getProcedureColumns(c.getCatalog(), null, "q1\\_proc", "%")) {
                while (rs.next()) {
                    JDBCProcedureColumn p = new JDBCProcedureColumn(rs);
                    params.add(p.columnName + " " + p.columnType + " " + p.dataType + " " + p.typeName + " " + p.length);
                }
            }
            // Column type 1 is an IN parameter and 4 an OUT parameter in JDBC procedure metadata;
            // data types 4 and 12 are INTEGER and VARCHAR.
            assertEquals("[p_id 1 4 int 10, p_name 4 12 varchar 40]", params.toString());
        }
    }

    /**
     * A metadata row as the named vendor's driver reports it: the row comes from HSQLDB with the
     * column labels of getColumns() and the values given.
     */
    private static ResultSet row(Connection c, String name, int dataType, String typeName, Integer size,
                                 String isNullable, Integer decimalDigits) throws SQLException {
        // Casting every parameter fixes each column's type, and FROM (VALUES(0)) yields exactly
        // one row.
        PreparedStatement ps = c.prepareStatement("SELECT CAST(? AS VARCHAR(128)) AS COLUMN_NAME,"
            + " CAST(? AS INTEGER) AS DATA_TYPE, CAST(? AS VARCHAR(128)) AS TYPE_NAME, CAST(? AS INTEGER) AS COLUMN_SIZE,"
            + " CAST(? AS VARCHAR(3)) AS IS_NULLABLE, CAST(? AS INTEGER) AS DECIMAL_DIGITS FROM (VALUES(0))");
        ps.setString(1, name);
        ps.setInt(2, dataType);
        ps.setString(3, typeName);
        // setObject with an explicit type allows null for size and decimal digits, which several
        // rows below pass.
        ps.setObject(4, size, Types.INTEGER);
        ps.setString(5, isNullable);
        ps.setObject(6, decimalDigits, Types.INTEGER);
        ResultSet rs = ps.executeQuery();
        // Moves the cursor onto the only row, because the column-info constructors read the
        // current row.
        rs.next();
        return rs;
    }

    @Test
    public void vendorRules() throws Exception {
        // A named in-memory database that is separate from the one
        // mssqlLargeObjectColumnsHaveNoMaximumSize opens.
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:vendorRules", "SA", "")) {
            // Oracle NUMBER with 0 decimal digits becomes INTEGER (4) of size 10, and a column
            // reported as not nullable is mandatory.
            assertEquals("n 10 true false 4 INTEGER false false false",
                describe(new JDBCOracleColumnInfo(row(c, "n", 3, "NUMBER", 10, "NO", 0))));
            // DATE of size 7 is reported as 19 and FLOAT of size 10 as 50; NVARCHAR2 of 200
            // becomes VARCHAR of 100, half the reported size.
            assertEquals("d 19 false true 91 DATE false false false",
                describe(new JDBCOracleColumnInfo(row(c, "d", 91, "DATE", 7, "YES", null))));
            assertEquals("f 50 false true 6 FLOAT false false false",
                describe(new JDBCOracleColumnInfo(row(c, "f", 6, "FLOAT", 10, "YES", null))));
            assertEquals("nv 100 false true 12 VARCHAR false false false",
                describe(new JDBCOracleColumnInfo(row(c, "nv", 12, "NVARCHAR2", 200, "YES", null))));
            // TIMESTAMP WITH TIME ZONE is renamed TIMESTAMP_TZ and its size becomes 0.
            assertEquals("tz 0 false true -101 TIMESTAMP_TZ false false false",
                describe(new JDBCOracleColumnInfo(row(c, "tz", -101, "TIMESTAMP WITH TIME ZONE", 13, "YES", 6))));

            // The SQL Server timestamp type becomes a locked BINARY of size 8000; the identity
            // column below is read-only.
            assertEquals("ts 8000 true false -2 BINARY true false false",
                describe(new JDBCMSSQLColumnInfo(row(c, "ts", -2, "timestamp", 8, "NO", null))));
            assertEquals("id 10 true false 4 INTEGER false false true",
                describe(new JDBCMSSQLColumnInfo(row(c, "id", 4, "int identity", 10, "NO", 0))));

            // Informix serial is read-only with size 0; date of size 4 becomes 10, and interval
            // becomes VARCHAR of size 0.
            assertEquals("s 0 true false 4 INTEGER false false true",
                describe(new JDBCInformixColumnInfo(row(c, "s", 4, "serial", 10, "NO", 0))));
            assertEquals("d 10 false true 91 DATE false false false",
                describe(new JDBCInformixColumnInfo(row(c, "d", 91, "date", 4, "YES", null))));
            assertEquals("i 0 false true 12 VARCHAR false false false",
                describe(new JDBCInformixColumnInfo(row(c, "i", 12, "interval", 12, "YES", null))));

            // Ingres bigint is marked unhandled; LONG NVARCHAR keeps its code (-16) but its size
            // of 2000000 becomes 0.
            assertEquals("b 19 false true -5 BIGINT false true false",
                describe(new JDBCIngresColumnInfo(row(c, "b", -5, "bigint", 19, "YES", 0))));
            assertEquals("l 0 false true -16 LONG NVARCHAR false false false",
                describe(new JDBCIngresColumnInfo(row(c, "l", -16, "LONG NVARCHAR", 2000000, "YES", null))));
        }
    }

    @Test
    public void mssqlLargeObjectColumnsHaveNoMaximumSize() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:mssqlLobs", "SA", "")) {
            // The driver sizes for ntext and image, 1073741823 and 2147483647, both come out as 0,
            // and image is renamed LONGVARBINARY (-4).
            assertEquals("n 0 false true -16 ntext false false false",
                describe(new JDBCMSSQLColumnInfo(row(c, "n", -16, "ntext", 1073741823, "YES", null))));
            assertEquals("i 0 false true -4 LONGVARBINARY false false false",
                describe(new JDBCMSSQLColumnInfo(row(c, "i", -4, "image", 2147483647, "YES", null))));
        }
    }
}
