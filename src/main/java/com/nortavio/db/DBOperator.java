/*
 * Base class that holds one shared JDBC connection and the SQL helpers that run on it. Subclasses
 * only supply createConnection, which assigns dbConn. testLink and getConn call it again whenever
 * dbConn is null or closed, and closeConnection resets dbConn to null so that a later helper call
 * reconnects. executeQuery returns an open ResultSet, while executeList and executeVector read
 * every row of it into nested lists of column strings and then close it. Failures are logged and
 * reported as false, null or an empty collection rather than thrown.
 */
package com.nortavio.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 数据库操作基类
 *
 */
public abstract class DBOperator {
	/**
	 * 数据库连接对象
	 */
    protected Connection dbConn=null;
    
    /**
     * 数据库连接对象
     * @return java.sql.connection 连接对象
     */
    public Connection getConn(){ 
    	// testLink may reconnect before this returns, so a null result means that the reconnect
    	// attempt also failed.
    	if(testLink()) 
    		return dbConn;
    	else
    		return null;
    }
    /**
     * 子类实现继承连接方法
     * @return boolean 连接是否成功
     */
    public abstract boolean createConnection();
  
    /**
     * The logger is named after DBOperator, so messages from every subclass are written under that
     * one logger name.
     */
    protected Logger log = Logger.getLogger(DBOperator.class.getName()); // 保存了日志的信息
  

    /**
     * 进行链接的测试
     * @return boolean
     */
    public boolean testLink()
    {
        try
        {
             if(dbConn!=null && !dbConn.isClosed()) return true; //连接非空并且仍然打开，直接可用
        }
        catch(SQLException e) //连接出错
        {
        	log.error(e.getMessage());

        }
        // This runs when dbConn is null, when it is closed, or when isClosed threw, so any doubt
        // about the connection leads to a fresh connect.
        return createConnection();
    }
    
    
    /**
     * 关闭连接
     * @return boolean 关闭是否成功
     */
    public synchronized boolean closeConnection()
    {
       try
       {
          if(dbConn!=null)
          {
              // 关闭一个连接。
             dbConn.close();
             // Clearing the field makes the helpers' dbConn==null checks start a reconnect on
             // their next call.
             dbConn=null;
          }
       }
       catch(SQLException e)
       {
    	   log.error(e.getMessage());
          return false;
       }
       return true;
    }
     

    /**
     * 执行插入、修改、删除操作命令
     *
     * @param sql 要执行的sql语句
     * @return boolean 执行是否成功
     */
    public boolean executeUpdate(String sql)
    {
        // A reconnect is attempted only when dbConn is null. Otherwise the existing connection is
        // used as it is.
        if(dbConn == null && !testLink())return false; // 测试数据库连接，以保证数据库连接的可用性
        try
        {
            // 调用java.sql.Connection 提供的createStatement()方法创建一个java.sql.Statement对象。
            // 用来将SQL语句发送到数据库中
            try (Statement sm = dbConn.createStatement()) {
                sm.executeUpdate(sql); //执行语句
            }
        }
        catch(SQLException e)
        {
        	 log.error(sql);
        	 log.error(e.getMessage());
          return false;
        }
        return true;
    }

    /**
     * 执行查询语句
     *
     * @param sql 要执行的sql语句
     * @return ResultSet 结果集
     */
    public ResultSet executeQuery(String sql)
    {
        if(dbConn==null && !testLink())return null;
        Statement sm = null;
        try
        {
            sm = dbConn.createStatement();
            // 结果集关闭时一并关闭语句对象
            sm.closeOnCompletion();
            // The caller owns the returned ResultSet and must close it. Because of
            // closeOnCompletion, closing it also closes this Statement.
            return sm.executeQuery(sql);
        }
        catch(SQLException e)
        {
        	 log.error(sql);
        	 log.error(e.getMessage());
        	 try
        	 {
        	     if(sm!=null) sm.close(); // 查询失败时关闭语句对象
        	 }
        	 catch(SQLException ex)
        	 {
        	     log.error(ex.getMessage());
        	 }
          return null;
        }
    }
    /**
     *
     * @param sql 要执行的sql语句
     * @return List 结果集
     */
    public synchronized List executeList(String sql)
    {

        List<List>	result=new ArrayList<>();
        // A missing connection or a null ResultSet yields an empty list. An SQLException while
        // reading keeps the rows already added, so the result is never null.
        if(dbConn==null && !testLink())return result;
        try
        {
        	try (ResultSet set = executeQuery(sql)) {
                if(set==null) return result;
                 // 取得列的数量
                 int numColumns=set.getMetaData().getColumnCount();
                  while (set.next()) { //依次遍历每行
                      List<String> rowList=new ArrayList<>();
                      for (int i = 1; i <= numColumns; i++) { //取得每一列的值
                          // JDBC columns are numbered from 1. An SQL NULL comes back from
                          // getString as null and is stored as null. For example, 2 rows of 3
                          // columns give [[a,b,c],[d,e,f]].
                          rowList.add(set.getString(i));

                      }
                      result.add(rowList);}
        	}


        }
        catch(SQLException e)
        {
        	  log.error(sql);
        	  log.error(e.getMessage());
        }
        return result;
    }
     /**
      *
      * @param sql 要执行的sql语句
      * @return 结果集（Vector<Vector<String>>）
      */
     public synchronized Vector executeVector(String sql)
     {

         Vector result=new Vector();
         if(dbConn==null && !testLink())return result;
         try
         {
        	 try (ResultSet set = executeQuery(sql)) {
                // The same flow as executeList, except that each row is a Vector of column strings
                // inside an outer Vector.
                if(set==null) return result;
                 // 取得列的数量
                 int numColumns=set.getMetaData().getColumnCount();
                  while (set.next()) { //依次遍历每行
                      Vector	rowVector=new Vector();
                      for (int i = 1; i <= numColumns; i++) { //取得每一列的值
                          rowVector.addElement(set.getString(i));
                      }
                      result.addElement(rowVector);}
        	 }

         }
         catch(SQLException e)
         {
        	 log.error(sql);
        	 log.error(e.getMessage());
          
         }
         return result;
     }

}
