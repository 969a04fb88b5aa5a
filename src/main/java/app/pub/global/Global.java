/*
 * Holds application-wide constants and mutable static settings for pages, uploads and code
 * generation. getAppRootPath derives the web application root from the class loader. It then fills
 * the code-template paths here and InitSystemConfig.UPLOAD_FILE_PATH from that root, so those
 * fields stay empty until it runs. getPubJS, getPubMeta and getPubTitle build HTML head fragments
 * from SYSTEM_SKIN and SYSTEM_NAME, so those fields must be set first for the skin and name to
 * appear.
 */
package app.pub.global;

import app.pub.conf.InitSystemConfig;
import app.pub.file.fileUtil.FileUtil;

import java.util.List;

public class Global {
	// 应用服务器的路径
	public static final String AppRootPath 	= "";
	
	public static final String APP_DOMAIN   = "http://www.****.com/";
	
	public static final String AppName 		= "";
	
	public static final String PROJECT_COOKIE_NAME = "J2EE_TEMP_COOKIE";
	
	public static final String DOMAINSTR = "";
	public static String  PROJECTNAME_DATA = "";
	public static List PROJECTNAME_LIST = null;
	
	public static final int MAX_PAGE_SIZE = 15;
	
	public static final String UPLOAD_FILE_PATH = "D:";
	/**
	 * 104857600 bytes is 100 × 1024 × 1024, that is 100 MiB.
	 */
	public static final long UPLOAD_FILE_MAX_SIZE = 104857600L;
	
	
	public static final String	PUB_CSS_PATH	= "/WEB-ROOT/skin/css/";
	public static final String	PUB_EXTJS_PATH	= "/WEB-ROOT/skin/js/ext3.0.0/";
	
	/**
	 * AppName is empty, so this is "/WEB-ROOT/app/login/login.jsp".
	 */
	public static final String LOGIN_PAGE 	= AppName+"/WEB-ROOT/app/login/login.jsp";
	
	public static final String DO_PATH = "/WEB-ROOT/app/";
	
	// 自动代码本地位置
	public static final String JAVA_CODE_PATH	= "src/app/";
	/**
	 * Template paths below start empty and are assigned only by getAppRootPath.
	 */
	public static String JAVA_CODE_TEMP 		= "";
	public static String WEB_CODE_TEMP_JSP 		= "";
	public static String WEB_CODE_TEMP_JS 		= "";
	
	public static String WEB_CODE_TEMP_ADDJS 		= "";
	public static String WEB_CODE_TEMP_UPDATEJS 		= "";
	public static String WEB_CODE_TEMP_PICJS 		= "";
	public static String CONFIG_CODE_IBATIS 	= "";
	public static String CONFIG_CODE_IBATIS_SQLMAPCONFIG 	= "";
	public static String CONFIG_CODE_SPRING 	= "";
	public static String SYSTEM_NAME="";
	public static String SYSTEM_DESIGNER="";
	public static String LOGINPAGE_STYLE="";
	public static String SYSTEM_SKIN="";
	public static String IS_APPROVE="";
	public static String DATABASE_NAME="";
	public static String ERJIGUANLIANZD="erjiguanlianzd";
	public static String BUTTON_PLACE="";
	public static String SEARCH_PLACE="";

	/**
	 * 
	 * 方法描述：获取应用服务器的路径，并设置上传目录及代码模板路径
	 * 
	 * @return String
	 */
	public static String getAppRootPath() {
		String appRootPath = "";
		try {
			// When the system class loader has no root resource, the context loader's URL string
			// is used, which still carries its "file:" scheme and is handled below.
			if (ClassLoader.getSystemResource("") == null) {
				appRootPath = Thread.currentThread().getContextClassLoader()
						.getResource("").toString();
			} else {
				appRootPath = ClassLoader.getSystemResource("").getFile();
			}
			// A Windows path from getFile looks like "/D:/web/"; the leading slash is dropped to
			// give "D:/web/".
			if (appRootPath.matches("/[A-Za-z]:.*")) {
				appRootPath = appRootPath.substring(1);
			}
			// For "file:/D:/tomcat/webapps/app/WEB-INF/classes/" the offset 6 gives
			// "D:/tomcat/webapps/app/", and for "file:/opt/app/WEB-INF/classes/" the offset 5
			// gives "/opt/app/". The result ends with "/" because the cut stops right before
			// "WEB-INF".
			if (appRootPath.indexOf("file:/") != -1) {
				appRootPath = appRootPath.substring(appRootPath.matches("file:/[A-Za-z]:.*") ? 6 : 5, appRootPath
						.indexOf("WEB-INF"));
			}
			String buffed = FileUtil.buff(appRootPath);
			buffed.equals(appRootPath);
			// Each path is appended directly to the root, relying on its trailing "/".
			InitSystemConfig.UPLOAD_FILE_PATH = appRootPath + "UploadFile/";
			JAVA_CODE_TEMP = appRootPath
					+ "WEB-INF/config/codeTemp/java/JavaTemp.txt";
			WEB_CODE_TEMP_JSP = appRootPath
					+ "WEB-INF/config/codeTemp/page/pageTempJsp.txt";
			WEB_CODE_TEMP_JS = appRootPath
					+ "WEB-INF/config/codeTemp/page/pageTempJs.txt";
			WEB_CODE_TEMP_ADDJS = appRootPath
			+ "WEB-INF/config/codeTemp/page/add.txt";
			WEB_CODE_TEMP_UPDATEJS = appRootPath
			+ "WEB-INF/config/codeTemp/page/update.txt";
			WEB_CODE_TEMP_PICJS = appRootPath
			+ "WEB-INF/config/codeTemp/page/pic.txt";
			CONFIG_CODE_IBATIS = appRootPath
					+ "WEB-INF/config/codeTemp/config/ibatis/ibatisTemp.txt";
			CONFIG_CODE_IBATIS_SQLMAPCONFIG = appRootPath
					+ "WEB-INF/config/codeTemp/config/ibatis/SqlMapConfig.txt";
			CONFIG_CODE_SPRING = appRootPath
					+ "WEB-INF/config/codeTemp/config/spring/spring-bean-4-velocity.txt";
		} catch (Exception e) {
			// If "WEB-INF" is missing, the substring call throws before any path field is
			// assigned, and an empty root is returned.
			appRootPath = "";
		}
		return appRootPath;
	}

	/**
	 * 
	 * 方法描述：把一些常用且固定的js文件 引入到jsp页面中
	 * 
	 * @return String
	 */
	public final static String getPubJS() {
		String pubJS = "";
		pubJS += "\n<link rel=\"stylesheet\" type=\"text/css\" href=\""+PUB_CSS_PATH+"ext-all.css\" />";
		// The skin sheet comes after ext-all.css, so at equal specificity its rules override the
		// base ones.
		if (!SYSTEM_SKIN.equals(""))
		pubJS += "\n<link rel=\"stylesheet\" type=\"text/css\" href=\""+PUB_CSS_PATH+SYSTEM_SKIN+"\" />";
		pubJS += "\n<link rel=\"stylesheet\" type=\"text/css\" href=\""+PUB_CSS_PATH+"toolbars.css\" />";
		pubJS += "\n<script type=\"text/javascript\" src=\""+PUB_EXTJS_PATH+"ext-base.js\"></script>";
		pubJS += "\n<script type=\"text/javascript\" src=\""+PUB_EXTJS_PATH+"ext-all.js\"></script>";
		// The gb2312 charset on these scripts matches the GB2312 content type that getPubMeta
		// declares.
		pubJS += "\n<script type=\"text/javascript\" src=\""+PUB_EXTJS_PATH+"ext-lang-zh_CN.js\" charset=\"gb2312\" ></script>";
		pubJS += "\n<script type=\"text/javascript\" src=\"/WEB-ROOT/skin/js/pub/global/global.js\" charset=\"gb2312\" ></script>";
		pubJS += "\n<script type=\"text/javascript\" src=\"/WEB-ROOT/skin/js/pub/extendsEXT/toolbar.js\" charset=\"gb2312\"></script>";
		pubJS += "\n<script type='text/javascript' >\n   var APP_NAME='' ; \n</script>";
		return pubJS;
	}
	public final static String getPubMeta() {
		String pubMeta = "";
		pubMeta += "\n<meta http-equiv=\"content-type\" content=\"text/html; charset=GB2312\">";
		// SYSTEM_NAME is inserted as is, padded with a space on each side.
		pubMeta += "\n<meta name=\"Keywords\" content=\" "+SYSTEM_NAME+" \">";
		pubMeta += "\n<meta name=\"Description\" content=\" "+SYSTEM_NAME+" \">";
		return pubMeta;
	}
	
	public final static String getPubTitle() {
		String pubTitle = "";
		pubTitle += "\n<title>"+SYSTEM_NAME+"</title>";
		return pubTitle;
	}

	public static void main(String[] args) {
	}
}
