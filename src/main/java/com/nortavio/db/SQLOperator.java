/*
 * Opens a connection through the jTDS driver for DBOperator. The constructor stores the host,
 * port, database name, user and password. createConnection loads the driver, builds the URL from
 * those fields and assigns dbConn, which all inherited helpers share.
 */
package com.nortavio.db;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 微软SQL数据库操作类
 *
 */

public class SQLOperator extends DBOperator{
	
     private String dbIP;//SQL服务器IP地址
    private String dbPort;//SQL端口
    private String dbName;//SQL数据库实例
    private String dbUser;//SQL用户名
    private String dbPassword;//SQL密码

    /**
    * 微软SQL数据库连接类
    * <p>
    * 1.createConnection()
    * 2.testLink()
    * 3.executeUpdate()
    * 4.executeQuery()
    * 5.executeList()
    </p>
    */

    public SQLOperator(String dbIP,String dbPort,String dbName,String dbUser,String dbPassword)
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
          // If the driver class is missing, this returns false and leaves dbConn as it was.
          Class.forName("net.sourceforge.jtds.jdbc.Driver");
      }
      catch(ClassNotFoundException e)
      {
    	  log.error(e.getMessage());
       return false;
      }
      try
      {
          final String dbURL = "jdbc:jtds:sqlserver://"+dbIP+":"+dbPort+"/"+dbName;
    	  dbConn = DriverManager.getConnection(dbURL, dbUser, dbPassword);
          return true;
      }
      catch(SQLException e)
      {
          log.error(e.getMessage());
          // dbConn still holds the previous connection, if any, so that one is closed and set to
          // null.
          closeConnection();
          return false;
      }
    }
}
