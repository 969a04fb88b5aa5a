package app.pub.database;

import app.pub.conf.InitSystemConfig;
import app.pub.global.Global;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

/**
 * 用mysql中的命令结合java程序来备份和恢复.
 */
public class DatabaseBackup {

	/**
	 * The same Properties object that DBConfig fills, so later DBConfig reloads are visible here.
	 */
	public static Properties dbPro = DBConfig.getDbConfig();

	/**
	 * MySql数据库备份
	 */
	public static void backup() throws Exception {
		try {
			Calendar nowTime = Calendar.getInstance();
			// Fields are joined without zero-padding or separators, so month 3 appears as "3", not
			// "03", and the name length varies.
			String sqlname = ""+nowTime.get(Calendar.YEAR)+(nowTime.get(Calendar.MONTH)+1)+
					nowTime.get(Calendar.DAY_OF_MONTH)+nowTime.get(Calendar.HOUR_OF_DAY)+
					nowTime.get(Calendar.MINUTE)+nowTime.get(Calendar.SECOND);
			// BACKUP_DATA_PATH is relative to the app root and must end with a separator, because
			// the file name is appended directly.
			String readlyPath = Global.getAppRootPath() + InitSystemConfig.BACKUP_DATA_PATH;
			System.out.println("readlyPath===="+readlyPath);
			// Keys come from DBPool.properties: db_user, db_pwd, databaseName and address.
			String userName = dbPro.getProperty("db_user");
			String passWord = dbPro.getProperty("db_pwd");
			String databaseName = dbPro.getProperty("databaseName");
			String address = dbPro.getProperty("address");
		
			System.out.println("userName===="+userName);
			// 直接用java申请一个cmd程序.
		
			  File backupath = new File(readlyPath);
			  // The directory is not created here. A missing one aborts before either dump runs.
			  if(!backupath.exists()){
				  throw new Exception("数据库备份文件路径不存在！");
			  }
			  System.out.println("=============开始备份数据===============");
			  StringBuffer sb = new StringBuffer(); 
			  sb.append(" mysqldump ");
			 	sb.append("--opt ");
			 	//备份数据表结构
			 	sb.append("-d -h ");
			 	sb.append(address);
			 	sb.append(" ");
			 	sb.append("--user=");
			 	sb.append(userName);
			 	sb.append(" ");
			 	sb.append("--password="); 
			 	sb.append(passWord); 
			 	sb.append(" ");
			 	sb.append("--lock-all-tables=true ");
			 	sb.append("--result-file=");
			 	sb.append(readlyPath);
			 	sb.append(sqlname+"(表结构).sql");
			 	sb.append(" ");
			 	sb.append("--default-character-set=gbk  ");
			 	sb.append(databaseName);
			 	
				Runtime cmd = java.lang.Runtime.getRuntime();
				// exec does not wait for the process, so the second dump starts at once.
				// exec(String) splits on whitespace, so values containing spaces split into
				// separate arguments.
				Process p = cmd.exec(sb.toString());
			  
			  sb = new StringBuffer();
			  sb.append(" mysqldump ");
			 	sb.append("--opt ");
			 	//备份数据内容
			 	sb.append("-h ");
			 	sb.append(address);
			 	sb.append(" ");
			 	sb.append("--user=");
			 	sb.append(userName);
			 	sb.append(" ");
			 	sb.append("--password="); 
			 	sb.append(passWord);
			 	sb.append(" "); 
			 	sb.append("--lock-all-tables=true ");
			 	sb.append("--result-file="); 
			 	sb.append(readlyPath);
			 	sb.append(sqlname+"(数据).sql"); 
			 	sb.append(" ");			 	
			 	sb.append("--default-character-set=gbk ");
			 	// Table definitions are left out here because the first file holds them.
			 	sb.append("--no-create-info ");
			 	sb.append(databaseName);
			 	
			  cmd = java.lang.Runtime.getRuntime();
			  p = cmd.exec(sb.toString());

			 
				// The password is masked in the console output.
				System.out.println("sb.toString()===="+sb.toString().replace("--password="+passWord, "--password=******"));
				System.out.println("=============备份数据完毕===============");		

		} catch (Exception e) {
			e.printStackTrace();
			// The original failure becomes the cause of the rethrown exception.
			throw new Exception(e);
		}			
	}

	/**
	 * MySql数据库还原
	 * @param filename 备份文件名
	 * @param readlyPath 备份文件所在目录
	 */
	public static void load(String filename, String readlyPath) throws IOException {
		
		String root = dbPro.getProperty("db_user");
		String pass = dbPro.getProperty("db_pwd");
		String databaseName = dbPro.getProperty("databaseName");
		
		String filepath = readlyPath+filename;
		
		String stmt2 = " mysql -u " + root + " -p" + pass + " " + databaseName
				+ " < " + filepath;
		// Runs through cmd /c so the shell handles the "<" redirect.
		String[] cmd = new String[] { "cmd", "/c", stmt2 };
		Runtime.getRuntime().exec(cmd);

		// Printed as soon as exec returns, before the import finishes.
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
