/*
 * Backs up and restores a MySQL database through its command-line tools. backup writes two
 * mysqldump files into BACKUP_DATA_PATH under the application root, one with table definitions
 * only and one with data only, both named from the same timestamp. load feeds a chosen file to the
 * mysql client through the Windows shell. The host, credentials and database name come from
 * DBConfig's properties, held in dbPro.
 */
package app.pub.database;

import app.pub.conf.InitSystemConfig;
import app.pub.global.Global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;

/**
 * 用mysql中的命令结合java程序来备份和恢复.
 */
public class DatabaseBackup {

	/**
	 * Set when the class initializes; because getDbConfig returns one shared object that later
	 * reloads update in place, dbPro reflects those reloads.
	 */
	public static Properties dbPro = DBConfig.getDbConfig();

	/**
	 * MySql数据库备份
	 */
	public static void backup() throws Exception {
		try {
			Calendar nowTime = Calendar.getInstance();
			// Every field is zero-padded, so each backup gets a name of the same length.
			String sqlname = new SimpleDateFormat("yyyyMMddHHmmss").format(nowTime.getTime());
			// Read at call time, so the value loaded by InitSystemConfig applies.
			String backupPath = Global.getAppRootPath() + InitSystemConfig.BACKUP_DATA_PATH;
			System.out.println("backupPath===="+backupPath);
			String userName = dbPro.getProperty("db_user");
			String passWord = dbPro.getProperty("db_pwd");
			String databaseName = dbPro.getProperty("databaseName");
			String address = dbPro.getProperty("address");
		
			System.out.println("userName===="+userName);
			// 直接用java申请一个cmd程序.
		
			  File backupDir = new File(backupPath);
			  // The directory is not created; it must exist before any dump starts.
			  if(!backupDir.exists()){
				  throw new Exception("数据库备份文件路径不存在！");
			  }
			  System.out.println("=============开始备份数据===============");
			  //备份数据表结构，每个参数单独传入，路径中有空格也不会被拆开
			  String[] orders = new String[]{"mysqldump", "--opt", "-d", "-h", address,
					  "--user="+userName, "--password="+passWord, "--lock-all-tables=true",
					  "--result-file="+backupPath+sqlname+"(表结构).sql", "--default-character-set=gbk", databaseName};
			 	
				Runtime cmd = Runtime.getRuntime();
				// Each dump is waited for, and a non-zero exit status fails the backup.
				Process p = cmd.exec(orders);
				if(p.waitFor()!=0){
					throw new Exception("数据库表结构备份失败！");
				}
			  
			  //备份数据内容，表结构已在上一个文件中，这里不再导出
			  orders = new String[]{"mysqldump", "--opt", "-h", address,
					  "--user="+userName, "--password="+passWord, "--lock-all-tables=true",
					  "--result-file="+backupPath+sqlname+"(数据).sql", "--default-character-set=gbk",
					  "--no-create-info", databaseName};
			 	
			  p = cmd.exec(orders);
			  if(p.waitFor()!=0){
				  throw new Exception("数据库数据备份失败！");
			  }

			 
				// Only the data-dump command is printed, with its password masked by string
				// replacement.
				System.out.println("orders===="+Arrays.toString(orders).replace("--password="+passWord, "--password=******"));
				System.out.println("=============备份数据完毕===============");		

		} catch (Exception e) {
			// Every failure is printed and rethrown wrapped, so InitSystemConfig's catch sees it;
			// if the structure dump fails, the data dump is not attempted.
			e.printStackTrace();
			throw new Exception(e);
		}			
	}

	/**
	 * MySql数据库还原
	 * @param filename 备份文件名
	 * @param backupPath 备份文件所在目录
	 */
	public static void load(String filename, String backupPath) throws Exception {
		
		String userName = dbPro.getProperty("db_user");
		String pass = dbPro.getProperty("db_pwd");
		String databaseName = dbPro.getProperty("databaseName");
		
		// Plain concatenation, so backupPath must end with a path separator.
		String filepath = backupPath+filename;
		
		// The whole command is one string for "cmd /c", so the shell performs the "<" redirect;
		// the password follows "-p" with no space, as mysql expects for an inline password.
		String order = " mysql -u " + userName + " -p" + pass + " " + databaseName
				+ " < " + filepath;
		String[] cmd = new String[] { "cmd", "/c", order };
		// Printed only after the import has finished without error.
		if (Runtime.getRuntime().exec(cmd).waitFor() != 0) {
			throw new Exception("数据从 " + filepath + " 导入失败");
		}
		// To rebuild from a backup pair, load the structure file before the data file, since the
		// data file holds no CREATE TABLE statements.
		System.out.println("数据已从 " + filepath + " 导入到数据库中");

	}

	public static void main(String[] args) {
		try {
			DatabaseBackup.backup();
	 	} catch (Exception ex) { 
			ex.printStackTrace();
		}  
	} 

}
