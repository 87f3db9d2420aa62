/*
 * Stand-in for the JDBC-ODBC bridge, which left the JDK with Java 8; the Access ODBC driver behind
 * it is Windows-only. It takes jdbc:odbc:DRIVER={Microsoft Access Driver (*.mdb)};DBQ=file and
 * opens file, which must exist, through UCanAccess, which reads and writes .mdb files itself.
 */
package sun.jdbc.odbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import net.ucanaccess.jdbc.UcanaccessDriver;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:DRIVER={Microsoft Access Driver (*.mdb)};DBQ=";

    private final UcanaccessDriver ucanaccess = new UcanaccessDriver();

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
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
        String file = url.substring(PREFIX.length());
        // UCanAccess would make a new database here; the ODBC driver fails instead
        if (!new File(file).isFile()) {
            throw new SQLException("Could not find file '" + file + "'.");
        }
        return ucanaccess.connect("jdbc:ucanaccess://" + file, info);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return ucanaccess.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return ucanaccess.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return ucanaccess.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        return ucanaccess.getParentLogger();
    }
}
