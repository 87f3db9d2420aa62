/*
 * Opens a connection through the thin JDBC driver for DBOperator. The constructor stores the host,
 * port, instance name, user and password. createConnection loads the driver class, builds the URL
 * from those fields and assigns dbConn, which the inherited helpers reuse.
 */
package com.nortavio.db;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Oracle数据库操作类
 *
 */

public class OracleOperator extends DBOperator{
     private String dbIP;//Oracle服务器IP地址
    private String dbPort;//Oracle端口
    private String dbName;//Oracle数据库实例
    private String dbUser;//Oracle用户名
    private String dbPassword;//Oracle密码

    /**
    * Oracle数据库连接类
    * <p>
    * Oracle 链接类
    * 1.createConnection()
    * 2.testLink()
    * 3.executeUpdate()
    * 4.executeQuery()
    * 5.executeList()
    </p>
    */

    public OracleOperator(String dbIP,String dbPort,String dbName,String dbUser,String dbPassword)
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
          Class.forName("oracle.jdbc.driver.OracleDriver");
      }
      catch(ClassNotFoundException e)
      {
    	  log.error(e.getMessage());
       return false;
      }
      try
      {
          // The URL uses colon-separated host, port and instance. Host h, port p and instance s
          // give jdbc:oracle:thin:@h:p:s.
          final String dbURL = "jdbc:oracle:thin:@"+dbIP+":"+dbPort+":"+dbName;
    	  dbConn = DriverManager.getConnection(dbURL, dbUser, dbPassword);
          return true;
      }
      catch(SQLException e)
      {
          log.error(e.getMessage());
          // The failed getConnection left dbConn unchanged, so any earlier connection is closed
          // and set to null here before returning false.
          closeConnection();
          
          return false;
      }
    }
}
