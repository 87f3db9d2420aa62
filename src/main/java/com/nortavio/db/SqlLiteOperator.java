/*
 * Opens a connection to a single database file with the driver class loaded below. The constructor
 * only keeps the path, and createConnection turns it into the URL and assigns dbConn for the
 * inherited helpers.
 */
package com.nortavio.db;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * SqlLite数据库操作类
 *
 */

public class SqlLiteOperator extends DBOperator{
     private String dbPath;//数据库的路径


     /**
      * @param dbName 数据库文件的路径
      */
     public SqlLiteOperator(String dbName)
     {
    	 dbPath = dbName;
     }
     
    @Override
    public boolean createConnection() {
        try
        {
            Class.forName("org.sqlite.JDBC");
        }
        catch(ClassNotFoundException e)
        {
        	log.error(e.getMessage());
         	
            return false;
        }
        try
        {
            // The path follows the jdbc:sqlite: prefix directly, so a relative path resolves
            // against the working directory.
            final String dbURL="jdbc:sqlite:"+dbPath;
           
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
