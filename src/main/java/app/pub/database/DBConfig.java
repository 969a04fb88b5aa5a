/*
 * Keeps database settings in static state. reload reads DBPool.properties under
 * WEB-INF/config/database into one shared Properties object, adds SqlMapPath for the iBATIS folder
 * and copies databaseName into Global.DATABASE_NAME. getDbConfig reloads on every call and returns
 * that same object, which DBUtils passes to the iBATIS builder and DatabaseBackup reads
 * credentials from.
 */
package app.pub.database;

import app.pub.global.Global;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBConfig {
	
	final static String CONFIG_FILE_NAME = "DBPool.properties";
	
	private static Log log = LogFactory.getLog(DBConfig.class);

	/**
	 * One shared instance; Properties.load adds and overwrites keys without clearing, so a key
	 * dropped from the file keeps its value from an earlier load.
	 */
	private static Properties dbConfig = new Properties();

	private static boolean useDataSource = false;

	public static boolean isUseDataSource() {
		return useDataSource;
	}

	private static String dataSourceName = "";

	public static String getDataSourceName() {
		return dataSourceName;
	}

	private static int databaseType = 0;

	public static int getDatabaseType() {
		return databaseType;
	}

	private static String driverClassName = "com.mysql.jdbc.Driver";

	public static String getDriverClassName() {
		return driverClassName;
	}

	private static String databaseURL = "jdbc:mysql://localhost/e-shop";

	public static String getDatabaseURL() {
		return databaseURL;
	}

	private static String databaseUser = "root";

	public static String getDatabaseUser() {
		return databaseUser;
	}

	private static String databasePassword = "";

	public static String getDatabasePassword() {
		return databasePassword;
	}

	private static int maxConnection = 10;

	public static int getMaxConnection() {
		return maxConnection;
	}

	private static int maxTimeToWait = 10000;

	public static int getMaxTimeToWait() {
		return maxTimeToWait;
	}

	private static int minutesBetweenRefresh = 30;

	public static int getMinutesBetweenRefresh() {
		return minutesBetweenRefresh;
	}
	
	public static void load() {
		reload();
	}

	public static void reload() {
		FileInputStream inputFile = null;
		try {
			// Any failure, including a missing file, is printed and leaves dbConfig as it
			// was.
			String webAppPath = Global.getAppRootPath();

			inputFile = new FileInputStream(webAppPath+"WEB-INF/config/database/"+CONFIG_FILE_NAME);
			dbConfig.load(inputFile);
			// Set after load, so this value replaces any SqlMapPath written in the file.
			dbConfig.setProperty("SqlMapPath", webAppPath + "WEB-INF/config/ibatis");
			
			// getProperty gives null when the key is absent, so DATABASE_NAME can become null.
			Global.DATABASE_NAME = dbConfig.getProperty("databaseName");
		 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// A failure to close is ignored silently.
				if (inputFile!=null) inputFile.close();
			} catch (IOException e) {

			}
		} 
	}  

	public static Properties getDbConfig() {
		// Every call re-reads the file, so edits show up on the next call, and callers get the
		// live shared object rather than a snapshot.
		load();
		return dbConfig;
	} 

	public static void main(String[] args) {
		try {
			DBConfig.reload();
	 	} catch (Exception ex) {  

		}
	}
}
