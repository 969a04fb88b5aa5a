/*
 * Owns one iBATIS SqlMapClient, built once in a static initializer from SqlMapConfig.xml and
 * DBConfig's properties, and detects the database product from JDBC metadata. getSqlMap hands out
 * that shared client; the close, reset and rollback helpers wrap JDBC calls and print
 * SQLExceptions instead of throwing them. Callers start a transaction on the client and finish
 * with closeSqlMap, as main shows.
 */
package app.pub.database;

import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class DBUtils {
	/**
	 * Set only by the static block; shared by every caller.
	 */
	private static SqlMapClient client = null;

	/**
	 * Stays UNKNOWN when no client could be built or detection failed.
	 */
	public final static int DATABASE_UNKNOWN = 0;

	/**
	 * Means a connection worked but the product name matched none of the checked names.
	 */
	public final static int DATABASE_GENERAL = 1;

	public final static int DATABASE_NOSCROLL = 2;

	public final static int DATABASE_ORACLE = 10;

	public final static int DATABASE_SQLSERVER = 11;

	public final static int DATABASE_DB2 = 12;

	public final static int DATABASE_SYBASE = 13;

	public final static int DATABASE_IMFORMIX = 14;

	public final static int DATABASE_MYSQL = 15;

	public final static int DATABASE_POSTGRESQL = 16;

	public final static int DATABASE_HSQLDB = 17;

	public final static int DATABASE_ACCESS = 18;

	public final static int DATABASE_SAPDB = 19;

	public final static int DATABASE_INTERBASE = 20;

	public final static int DATABASE_FIREBIRD = 21;

	private static int databaseType = DATABASE_UNKNOWN;

	static {
		// Any failure here is printed. client then stays null, getSqlMap returns null, and
		// databaseType stays DATABASE_UNKNOWN.
		try {
			String webAppPath = Global.getAppRootPath();

			InputStream reader = new FileInputStream(webAppPath
					+ "WEB-INF/config/ibatis/SqlMapConfig.xml");
			if (reader == null) {
				throw new Exception("");
			}

			try {
				// DBConfig.getDbConfig re-reads DBPool.properties; the builder uses these
				// properties for placeholder values in the XML.
				client = SqlMapClientBuilder.buildSqlMapClient(reader, DBConfig
						.getDbConfig());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Closed whether or not building succeeded.
				reader.close();
			}
			if (client == null) {
				throw new Exception("");
			}

			// Detection runs only once a client exists, since it needs a connection.
			setDatabaseType();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static int getDatabaseType() {
		return databaseType;
	}

	private static void setDatabaseType() {
		// This guard, together with the single call from the static block, means detection happens
		// at most once per class load.
		if (databaseType == DATABASE_UNKNOWN) {
			Connection connection = null;
			try {
				// A transaction is started so getCurrentConnection has a connection to return; the
				// finally block ends it to release the connection.
				client.startTransaction();
				connection = client.getCurrentConnection();
				DatabaseMetaData dbmd = connection.getMetaData();
				// Lower-cased and matched by substring in this order, first match winning:
				// "Microsoft SQL Server" becomes "microsoft sql server", contains "sql server",
				// and gives 11.
				String databaseName = dbmd.getDatabaseProductName()
						.toLowerCase();

				if (databaseName.indexOf("oracle") != -1) {
					databaseType = DATABASE_ORACLE;
				} else if (databaseName.indexOf("sql server") != -1) {
					databaseType = DATABASE_SQLSERVER;
				} else if (databaseName.indexOf("mysql") != -1) {
					databaseType = DATABASE_MYSQL;
				} else if (databaseName.indexOf("postgresql") != -1) {
					databaseType = DATABASE_POSTGRESQL;
				} else if (databaseName.indexOf("hsql") != -1) {
					databaseType = DATABASE_HSQLDB;
				} else if (databaseName.indexOf("sap") != -1) {
					databaseType = DATABASE_SAPDB;
				} else if (databaseName.indexOf("firebird") != -1) {
					databaseType = DATABASE_FIREBIRD;
				} else {
					// A name matching none, such as a DB2 product name, gives DATABASE_GENERAL
					// (1).
					databaseType = DATABASE_GENERAL;
				}
			} catch (Exception ex) {
				// A failure here leaves databaseType at UNKNOWN for the life of the class.
				ex.printStackTrace();
			} finally {
				try {
					client.endTransaction();
				} catch (SQLException e) { 
					e.printStackTrace();
				}
			}
		}
	}

	public static SqlMapClient getSqlMap() {
		return client;
	}

	/**
	 * Returns the same shared client, or null, as getSqlMap().
	 */
	public static SqlMapClient getSqlMap(Object className) {
		if (client == null) {
			return null;
		}
		return client;
	}

	public static void closeSqlMap(SqlMapClient sqlMap, Object className) {
		try {
			if (sqlMap != null) {
				// Ends the transaction the caller started on this client; a null client is
				// skipped.
				sqlMap.endTransaction();
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		}
	}  

	public static Connection getConnection(SqlMapClient sqlMap) throws SQLException { 
		try { 
			// On failure the original exception is printed and replaced by one with a fixed
			// message, so callers do not get the driver's cause.
			return sqlMap.getCurrentConnection(); 
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new SQLException("获取数据库连接失败。");
		} 
	}

	public static void resetStatement(Statement statement) {
		if (statement != null) {
			try {
				// Zero means no row limit in JDBC; failures are printed.
				statement.setMaxRows(0);
			} catch (SQLException e) { 
				e.printStackTrace();
			} 

			try {
				// Zero leaves the fetch size to the driver; failures here are ignored silently.
				statement.setFetchSize(0);
			} catch (SQLException e) {  
			} 
		}
	}

	public static void closeStatement(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		}
	}

	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		}
	}

	public static void rollback(Connection connection) {
		// A null connection is a no-op.
		if (connection == null) {
			return;
		}

		try {
			connection.rollback();
		} catch (SQLException ex) {  
			ex.printStackTrace();
		} 
	}
	
	public static void main(String[] args) {
		Connection conn = null;
		SqlMapClient sqlMap = null;
		try {
			// If the client is null, startTransaction throws a NullPointerException, which is
			// caught below, and closeSqlMap skips the null.
			sqlMap = DBUtils.getSqlMap("");
			
			sqlMap.startTransaction();
			
			HashMap where = new HashMap();
			
			Object select_object = sqlMap.queryForObject("OAS_SAFETY_PROBLEM_DEFINE.select_object", where);
			System.out.println("select_object===="+select_object);

			// Skip 0 and max 15, so at most the first 15 rows are printed.
			List list = sqlMap.queryForList("OAS_SAFETY_PROBLEM_DEFINE.select_page", where, 0, 15);
			for(int i= 0; i < list.size(); i++){
				System.out.println("===="+list.get(i));
			}
			
			HashMap select_mult = (HashMap)sqlMap.queryForMap("OAS_SAFETY_PROBLEM_DEFINE.select_mult", where, "");
			System.out.println("select_mult===="+select_mult);

			Logger.getLogger("util.DBUtils");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The transaction ends here on every path, after a failure too.
			DBUtils.closeSqlMap(sqlMap, "");
		}
	}
}
