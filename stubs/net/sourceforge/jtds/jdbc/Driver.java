/*
 * Stand-in for the jTDS SQL Server driver, which only talks to a SQL Server that cannot run here.
 * It takes jdbc:jtds:sqlserver://host:port/name and opens the H2 in-memory database name in
 * MODE=MSSQLServer, kept while the JVM runs; nothing goes over the network. H2 does the real work.
 */
package net.sourceforge.jtds.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class Driver extends org.h2.Driver {

    private static final String PREFIX = "jdbc:jtds:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(url.indexOf('/', PREFIX.length()) + 1);
        return super.connect("jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", info);
    }
}
