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
            s.execute("CREATE SCHEMA \"MY_S\"");
            s.execute("CREATE TABLE \"MY_S\".\"T_1%\" (\"A\" INT)");
            s.execute("CREATE TABLE \"MY_S\".\"TX1%\" (\"B\" INT)");
            s.execute("CREATE TABLE \"MY_S\".\"T_1xyz\" (\"C\" INT)");
            DatabaseMetaData md = c.getMetaData();
            assertEquals(JDBCMetadataHelper.HSQL, md.getDatabaseProductName());

            JDBCMetadataHelper.TableNameParts parts = JDBCMetadataHelper.getTableNamePartsLikeExpression(md, "\"MY_S\".\"T_1%\"");
            assertEquals("schemaName=MY\\_S,tableName=T\\_1\\%", parts.toString());
            List<String> columns = new ArrayList<String>();
            try (ResultSet rs = md.getColumns(null, parts.schemaName, parts.tableName, "%")) {
                while (rs.next()) {
                    columns.add(rs.getString("TABLE_NAME") + "." + rs.getString("COLUMN_NAME"));
                }
            }
            assertEquals("[T_1%.A]", columns.toString());
        }
    }

    @Test
    public void splitsTableNames() {
        assertEquals("schemaName=sales,tableName=orders", JDBCMetadataHelper.getTableNameParts("sales.orders").toString());
        assertEquals("schemaName=My Schema,tableName=Order.Items",
            JDBCMetadataHelper.getTableNameParts("\"My Schema\".\"Order.Items\"").toString());
        assertEquals("tableName=orders", JDBCMetadataHelper.getTableNameParts("orders").toString());
        assertNull(JDBCMetadataHelper.getTableNameParts(""));
        assertNull(JDBCMetadataHelper.getTableNameParts(null));
        assertNull(JDBCMetadataHelper.getTableNameParts("a.b.c").tableName);
    }

    /** Metadata that reports the given product name and search escape. */
    private static DatabaseMetaData metadata(final String product, final String escape) {
        return (DatabaseMetaData) Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(),
            new Class<?>[] {DatabaseMetaData.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return method.getName().equals("getDatabaseProductName") ? product : escape;
                }
            });
    }

    @Test
    public void quotesLikeExpressionPerVendor() throws Exception {
        assertEquals("a_b%", JDBCMetadataHelper.quoteLikeExpression(metadata(Vendor.INGRES.getReportedName(), "\\"), "a_b%"));
        assertEquals("a/_b/%", JDBCMetadataHelper.quoteLikeExpression(metadata(Vendor.ORACLE.getReportedName(), "//"), "a_b%"));
        assertEquals("a!_b!%c!!", JDBCMetadataHelper.quoteLikeExpression(metadata(Vendor.MSSQL.getReportedName(), "!"), "a_b%c!"));
    }
}
