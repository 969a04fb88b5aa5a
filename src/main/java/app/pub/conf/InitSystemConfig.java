/*
 * A servlet that loads system settings into public static fields when initialized, then hands
 * DBUtils' SqlMapClient to SysInfo. initSystemConf reads SystemConfig.properties under
 * WEB-INF/config/system of the application root and overwrites a field only when its key is
 * present and non-empty, so the defaults below stand otherwise. Other classes read these fields
 * directly, as DatabaseBackup does with the backup path. A backup type of "2" also starts a
 * database backup during loading.
 */
package app.pub.conf;

import app.pub.database.DBUtils;
import app.pub.database.DatabaseBackup;
import app.pub.global.Global;
import app.pub.sysInfo.SysInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

public class InitSystemConfig extends HttpServlet {

	private static final long serialVersionUID = 1L;
 
	/********系统配置参数***********/
	public static String DISPLAY_DELETE_DATA					= "1"; //是否显示已删除业务数据
	public static String MAX_INACTIVE_TIME				 		= "7200"; // Session失效的最大时间,秒为单位， 
	public static String UPLOAD_FILE_PATH						= "UploadFile/";//系统文件上传路径, 内部目录路径
	public static String UPLOAD_FILE_URL						= "http://www.****.com/UploadFile/";//系统文件上传路径, 用于操作访问文件
	public static String BACKUP_DATA_TYPE						= "1"; //系统备份数据方式, 1.由数据库备份, 2.由系统备份
	public static String BACKUP_DATA_PATH						= "BackupData/"; //系统备份数据路径
	/**********系统配置参数***********/
	
	public static String CONFIG_FILE_NAME						= "SystemConfig.properties";
	public void init() {
		// Settings load first; SysInfo receives null if DBUtils could not build its client.
		initSystemConf();
		SysInfo.setAllSysMenuNo(DBUtils.getSqlMap());
	}
	
	public void initSystemConf(){
		System.out.println("===================初始化系统配置开始=====================");
		FileInputStream inputFile = null;
		try {
			String webAppPath = Global.getAppRootPath();
			Properties pconf = new Properties();
			// Plain concatenation, so getAppRootPath must end with a path separator for this to
			// land under WEB-INF.
			inputFile = new FileInputStream(webAppPath+"WEB-INF/config/system/"+CONFIG_FILE_NAME);
			pconf.load(inputFile);
			// A line such as "DisplayDeleteData=" is empty and keeps the default "1".
			if(pconf.get("DisplayDeleteData")!=null && !pconf.get("DisplayDeleteData").toString().equals("")){
				 DISPLAY_DELETE_DATA = pconf.get("DisplayDeleteData").toString();
			}

			if(pconf.get("MaxInactiveTime")!=null && !pconf.get("MaxInactiveTime").toString().equals("")){
				 // Kept as text; nothing here parses or range-checks it.
				 MAX_INACTIVE_TIME = pconf.get("MaxInactiveTime").toString();
			}
			if(pconf.get("UploadFilePath")!=null && !pconf.get("UploadFilePath").toString().equals("")){
				 UPLOAD_FILE_PATH = pconf.get("UploadFilePath").toString();
			}
			// Read before BackupDataType because the backup started below writes into
			// BACKUP_DATA_PATH.
			if(pconf.get("BackupDataPath")!=null && !pconf.get("BackupDataPath").toString().equals("")){
				 BACKUP_DATA_PATH = pconf.get("BackupDataPath").toString();
			}
			if(pconf.get("BackupDataType")!=null && !pconf.get("BackupDataType").toString().equals("")){
				 BACKUP_DATA_TYPE = pconf.get("BackupDataType").toString();
				 // The backup runs synchronously, so initialization waits for both dumps to
				 // finish.
				 if(BACKUP_DATA_TYPE.equals("2")){
					// 由系统备份
					DatabaseBackup.backup();
				}
			}
  			System.out.println("===================初始化系统配置结束=====================");
		  		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputFile!=null) inputFile.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}
	}
}
