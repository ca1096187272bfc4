/*
 * Checks how JDBCMetadataHelper splits a schema.table name, which may be quoted, and escapes its
 * parts for the pattern arguments of DatabaseMetaData. The HSQLDB and MariaDB tests create tables
 * whose names differ only where an unescaped pattern would blur them. They then pass the escaped
 * parts to getColumns or getTables and expect exactly one match. The other tests need no database:
 * one splits plain and quoted names, and one gives quoteLikeExpression a proxy that reports a
 * product name and an escape string for three vendors.
 */
package com.ca.commons.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JDBCMetadataHelperTest {

    @Test
    public void findsTableByNameWithPatternCharacters() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:q2", "SA", "");
             Statement s = c.createStatement()) {
            // Double quotes keep the case and make _ and % ordinary characters in the name.
            s.execute("CREATE SCHEMA \"MY_S\"");
            s.execute("CREATE TABLE \"MY_S\".\"T_1%\" (\"A\" INT)");
            // TX1% would match the pattern T_1% if the _ were left unescaped, and T_1xyz would
            // match it if the % were.
            s.execute("CREATE TABLE \"MY_S\".\"TX1%\" (\"B\" INT)");
            s.execute("CREATE TABLE \"MY_S\".\"T_1xyz\" (\"C\" INT)");
            s.execute("CREATE TABLE \"MY_S\".\"Q\\_\" (\"D\" INT)");
            s.execute("CREATE TABLE \"MY_S\".\"Q\\A\" (\"E\" INT)");
            DatabaseMetaData md = c.getMetaData();
            // HSQLDB's reported product name equals JDBCMetadataHelper.HSQL.
            assertEquals(JDBCMetadataHelper.HSQL, md.getDatabaseProductName());

            JDBCMetadataHelper.TableNameParts parts = JDBCMetadataHelper.getTableNamePartsLikeExpression(md, "\"MY_S\".\"T_1%\"");
            // The quotes are removed, then a backslash goes before each _ and %, so MY_S becomes
            // MY\_S and T_1% becomes T\_1\%.
            assertEquals("schemaName=MY\\_S,tableName=T\\_1\\%", parts.toString());
            List<String> columns = new ArrayList<String>();
            try (ResultSet rs = md.getColumns(null, parts.schemaName, parts.tableName, "%")) {
                while (rs.next()) {
                    columns.add(rs.getString("TABLE_NAME") + "." + rs.getString("COLUMN_NAME"));
                }
            }
            // Only the table named T_1% is found, not TX1% or T_1xyz.
            assertEquals("[T_1%.A]", columns.toString());

            // the escape character itself is escaped too, so Q\_ does not also find Q\A
            parts = JDBCMetadataHelper.getTableNamePartsLikeExpression(md, "\"MY_S\".\"Q\\_\"");
            // Q\_ becomes Q, then an escaped backslash, then an escaped underscore.
            assertEquals("schemaName=MY\\_S,tableName=Q\\\\\\_", parts.toString());
            assertEquals("[Q\\_]", tables(md, null, parts));
        }
    }

    /** The names of the tables that getTables finds for the quoted parts. */
    private static String tables(DatabaseMetaData md, String catalog, JDBCMetadataHelper.TableNameParts parts) throws Exception {
        List<String> tables = new ArrayList<String>();
        // A null types argument lets tables of every type through.
        try (ResultSet rs = md.getTables(catalog, parts.schemaName, parts.tableName, null)) {
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME"));
            }
        }
        return tables.toString();
    }

    /** On MariaDB (skipped when no server answers) the quoted name Q\_ finds only Q\_. */
    @Test
    public void findsTableByNameWithEscapeOnMariaDB() throws Exception {
        try (Connection c = JDBCColumnInfoTest.mariaDB(); Statement s = c.createStatement()) {
            // Backticks quote these names in MariaDB, and the backslash is part of each name, as
            // in the HSQLDB case.
            s.execute("DROP TABLE IF EXISTS `Q\\_`, `Q\\A`");
            s.execute("CREATE TABLE `Q\\_` (d INT)");
            s.execute("CREATE TABLE `Q\\A` (e INT)");
            DatabaseMetaData md = c.getMetaData();
            // Here the name is passed without quotes.
            assertEquals("[Q\\_]", tables(md, c.getCatalog(), JDBCMetadataHelper.getTableNamePartsLikeExpression(md, "Q\\_")));
        }
    }

    @Test
    public void splitsTableNames() {
        // A dot separates schema from table; inside double quotes, dots and spaces stay part of
        // the name.
        assertEquals("schemaName=sales,tableName=orders", JDBCMetadataHelper.getTableNameParts("sales.orders").toString());
        assertEquals("schemaName=My Schema,tableName=Order.Items",
            JDBCMetadataHelper.getTableNameParts("\"My Schema\".\"Order.Items\"").toString());
        // With no dot, only the table name is set.
        assertEquals("tableName=orders", JDBCMetadataHelper.getTableNameParts("orders").toString());
        assertNull(JDBCMetadataHelper.getTableNameParts(""));
        assertNull(JDBCMetadataHelper.getTableNameParts(null));
        // Three parts still return an object, but its table name is null.
        assertNull(JDBCMetadataHelper.getTableNameParts("a.b.c").tableName);
    }

    /** Metadata that reports the given product name and search escape. */
    private static DatabaseMetaData metadata(final String product, final String escape) {
        return (DatabaseMetaData) Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(),
            new Class<?>[] {DatabaseMetaData.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Every method except getDatabaseProductName returns the escape string, so the
                    // proxy can only serve calls that expect a String.
                    return method.getName().equals("getDatabaseProductName") ? product : escape;
                }
            });
    }

    @Test
    public void quotesLikeExpressionPerVendor() throws Exception {
        // The Ingres rule leaves the pattern as given, even though an escape is reported.
        assertEquals("a_b%", JDBCMetadataHelper.quoteLikeExpression(metadata(Vendor.INGRES.getReportedName(), "\\"), "a_b%"));
        // The Oracle escape is reported as "//" but applied as a single slash before _ and %.
        assertEquals("a/_b/%", JDBCMetadataHelper.quoteLikeExpression(metadata(Vendor.ORACLE.getReportedName(), "//"), "a_b%"));
        // With "!" as the escape, the MSSQL rule escapes _, % and the escape character itself, so
        // a_b%c! becomes a!_b!%c!!.
        assertEquals("a!_b!%c!!", JDBCMetadataHelper.quoteLikeExpression(metadata(Vendor.MSSQL.getReportedName(), "!"), "a_b%c!"));
    }
}
