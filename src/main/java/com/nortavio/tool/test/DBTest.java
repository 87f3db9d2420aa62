/*
 * Console checks that open and close a connection with each database operator class, printing
 * whatever createConnection returns. The SQLite check also lists the file's table names through
 * executeList. It then opens a second operator on the same file before closing both. main runs
 * only the Access check.
 */
package com.nortavio.tool.test;

import com.nortavio.db.AccessOperator;
import com.nortavio.db.DBOperator;
import com.nortavio.db.MySQLOperator;
import com.nortavio.db.OracleOperator;
import com.nortavio.db.SQLOperator;
import com.nortavio.db.SqlLiteOperator;

import java.text.ParseException;
import java.util.List;

public class DBTest {

    public static void sqlTest() {
        SQLOperator sql = new SQLOperator("192.168.60.40", "1433", "SGMS", "sa", "<password>");
        System.out.println(sql.createConnection());
        sql.closeConnection();
    }

    public static void OracleTest() {
        DBOperator oracle = new OracleOperator("192.168.60.40", "1521", "ORCL", "trws", "<password>");
        System.out.println(oracle.createConnection());
        oracle.closeConnection();
    }

    public static void MySQLTest() {
        MySQLOperator mysql = new MySQLOperator("127.0.0.1", "3306", "dts", "root", "<password>");
        System.out.println(mysql.createConnection());
        mysql.closeConnection();
    }

    public static void SqlLiteTest() {
        SqlLiteOperator sqlLite = new SqlLiteOperator("D:\\toolbox.db3");
        System.out.println(sqlLite.createConnection());
        // sqlite_master holds the schema, so this query yields one row per table, sorted by name.
        String sql = "select name from sqlite_master where type='table' order by name";
        List list = sqlLite.executeList(sql);
        for (int i = 0;i < list.size();i++) {
            System.out.println(list.get(i));
        }
        // The second connection opens while the first is still open, and both are closed only
        // afterwards.
        SqlLiteOperator sqlLite2 = new SqlLiteOperator("D:\\toolbox.db3");
        System.out.println(sqlLite2.createConnection());
        sqlLite.closeConnection();
        sqlLite2.closeConnection();        
    }

    public static void AccessTest() {
        AccessOperator access = new AccessOperator("access.mdb");
        System.out.println(access.createConnection());
        access.closeConnection();
    }

    public static void main(String[] args) throws ParseException {
        AccessTest();
    }
}
