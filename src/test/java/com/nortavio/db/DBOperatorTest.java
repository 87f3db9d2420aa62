/*
 * Runs one create, insert, query and drop job against five DBOperator subclasses and checks rules
 * the operators keep on bad SQL and after closing. checkJob is the shared sequence and createMdb
 * makes the empty Access file that AccessOperator needs to open. operatorRules uses an SQLite file
 * to show that failures come back as false or empty collections, with no exception reaching the
 * caller.
 */
package com.nortavio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class DBOperatorTest {

    /** Makes a table, fills it and reads it back, as a caller of every operator does. */
    private void checkJob(DBOperator db, String table) {
        assertTrue(db.createConnection());
        // The result is not checked: this drop only clears a table left from an earlier run, and
        // its failure when none exists is ignored.
        db.executeUpdate("drop table " + table);
        assertTrue(db.executeUpdate("create table " + table + " (id int, name varchar(20))"));
        assertTrue(db.executeUpdate("insert into " + table + " (id, name) values (1, 'a')"));
        assertTrue(db.executeUpdate("insert into " + table + " (id, name) values (2, 'b')"));
        List list = db.executeList("select id, name from " + table + " order by id");
        // Rows come back as lists of strings, so the int column value 1 is compared as "1".
        assertEquals(Arrays.asList(Arrays.asList("1", "a"), Arrays.asList("2", "b")), list);
        Vector vector = db.executeVector("select name from " + table + " where id = 2");
        // executeVector gives the same row shape as executeList, built from Vectors.
        assertEquals(new Vector<>(Arrays.asList(new Vector<>(Arrays.asList("b")))), vector);
        assertTrue(db.executeUpdate("drop table " + table));
        assertTrue(db.closeConnection());
    }

    public static File createMdb(String path) throws Exception {
        File file = new File(path);
        // Any earlier file at the path is deleted first, so the database is written from scratch;
        // the empty try-with-resources block only creates and closes it.
        file.delete();
        try (Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file)) {
        }
        return file;
    }

    @Test
    public void sqlLite() throws Exception {
        File file = File.createTempFile("sqlite", ".db");
        checkJob(new SqlLiteOperator(file.getPath()), "t_sqlite");
        file.delete();
    }

    @Test
    public void mySQL() {
        checkJob(new MySQLOperator("127.0.0.1", "3306", "test", "root", ""), "t_mysql");
        // A wrong password must make createConnection return false rather than throw.
        assertFalse(new MySQLOperator("127.0.0.1", "3306", "test", "root", "wrong").createConnection());
    }

    @Test
    public void sqlServer() {
        checkJob(new SQLOperator("127.0.0.1", "1433", "sqlserverdb", "sa", "pw"), "t_sqlserver");
    }

    @Test
    public void oracle() {
        checkJob(new OracleOperator("127.0.0.1", "1521", "ORCL", "scott", "tiger"), "t_oracle");
    }

    @Test
    public void access() throws Exception {
        File file = createMdb(new File(System.getProperty("java.io.tmpdir"), "test.mdb").getPath());
        checkJob(new AccessOperator(file.getPath()), "t_access");
        file.delete();
        // Once the file is gone, opening the same path must fail with false.
        assertFalse(new AccessOperator(file.getPath()).createConnection());
    }

    @Test
    public void operatorRules() throws Exception {
        File file = File.createTempFile("sqlite", ".db");
        SqlLiteOperator db = new SqlLiteOperator(file.getPath());
        // No createConnection call comes first, so the operator opens its connection when needed;
        // the misspelled statement and the missing table come back as false and empty results.
        assertFalse(db.executeUpdate("create tabel t"));
        assertTrue(db.executeList("select * from missing").isEmpty());
        assertTrue(db.executeVector("select * from missing").isEmpty());
        assertTrue(db.executeUpdate("create table t (v text)"));
        assertTrue(db.executeUpdate("insert into t values ('x')"));
        assertTrue(db.closeConnection());
        // getConn still returns a connection object after closeConnection, and the query below
        // runs again on the same operator.
        assertNotNull(db.getConn());
        ResultSet set = db.executeQuery("select v from t");
        assertTrue(set.next());
        assertEquals("x", set.getString(1));
        Statement statement = set.getStatement();
        set.close();
        // Closing the result set must also close the statement executeQuery made for it, since the
        // caller never holds that statement.
        assertTrue(statement.isClosed());
        db.closeConnection();
        file.delete();
    }
}
