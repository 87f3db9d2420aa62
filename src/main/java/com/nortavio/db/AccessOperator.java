/*
 * Opens a connection to a database file through the JDBC-ODBC bridge driver. The constructor only
 * stores the file path, and createConnection loads the driver and assigns dbConn, which the
 * inherited DBOperator helpers then share.
 */
package com.nortavio.db;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 微软Access数据库操作类
 *
 */

public class AccessOperator extends DBOperator{
     private String dbPath;//数据库的路径


     /**
      * @param dbName 数据库文件的路径
      */
     public AccessOperator(String dbName)
     {
    	 dbPath = dbName;
     }
     
    @Override
    public boolean createConnection() {
        // 定义URL 数据库的连接字符串
        try
        {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch(ClassNotFoundException e)
        {
        	log.error(e.getMessage());
         	
            return false;
        }
        try
        {
            // The stored path is appended unchanged after DBQ=, so it must be a path the ODBC
            // driver can open as it stands.
            final String dbURL="jdbc:odbc:DRIVER={Microsoft Access Driver (*.mdb)};DBQ="+dbPath;
           
            dbConn = DriverManager.getConnection(dbURL);
            return true;
        }
        catch(SQLException e)
        {
        	  log.error(e.getMessage());
        	closeConnection();
            
            return false;
        }
    }

}
