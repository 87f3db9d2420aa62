/*
 * Opens a jdbc:mysql connection for DBOperator. The constructor stores the host, port, database
 * name, user and password. createConnection loads the driver class, builds the URL from those
 * fields and assigns dbConn, which the inherited query helpers then reuse.
 */
package com.nortavio.db;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * MySQL数据库操作类
 *
 */

public class MySQLOperator extends DBOperator{
     private String dbIP;//MySQL服务器IP地址
    private String dbPort;//MySQL端口
    private String dbName;//MySQL数据库名
    private String dbUser;//MySQL用户名
    private String dbPassword;//MySQL密码

    /**
    * MySQL数据库连接类
    * <p>
    * 1.createConnection()
    * 2.testLink()
    * 3.executeUpdate()
    * 4.executeQuery()
    * 5.executeList()
    </p>
    */

    public MySQLOperator(String dbIP,String dbPort,String dbName,String dbUser,String dbPassword)
    {
       this.dbIP = dbIP;
       this.dbPort = dbPort;
       this.dbName = dbName;
       this.dbUser = dbUser;
       this.dbPassword = dbPassword;
    }




    @Override
    public boolean createConnection() {
      try
      {
          Class.forName("com.mysql.jdbc.Driver");
      }
      catch(ClassNotFoundException e)
      {
    	  log.error(e.getMessage());
       return false;
      }
      try
      {
          final String dbURL = "jdbc:mysql://"+dbIP+":"+dbPort+"/"+dbName;
    	  dbConn = DriverManager.getConnection(dbURL, dbUser, dbPassword);
          return true;
      }
      catch(SQLException e)
      {
          log.error(e.getMessage());
          // When getConnection throws, dbConn still holds any earlier connection, so this closes
          // it and sets it to null. The next helper call then reconnects from scratch.
          closeConnection();
          return false;
      }
    }
}
