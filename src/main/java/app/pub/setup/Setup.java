/*
 * Sets up a web project from request parameters: it creates a MySQL database, imports a .sql
 * script into it, writes the connection-pool properties file, and can also copy a demo project and
 * a demo servlet container into new directories. handleRequest picks one of three flows from the
 * "flag" parameter. dealBysjDemo and dealPro run their steps in sequence and both end by calling
 * setupDataBase. External commands (xcopy, mysql) go through runOrder or a ProcessBuilder, and
 * waitForProcess drains their output before waiting for them to exit.
 */
package app.pub.setup;

import app.pub.base.BaseFormController;
import app.pub.database.SqlTool;
import app.pub.file.fileSaver.FileSaver;
import app.pub.file.fileUtil.FileUtil;
import app.pub.global.Global;
import app.pub.security.simlpleCry.SimlpleCryp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 安装
 */
public class Setup extends BaseFormController {
	/**
	 * Dispatches on the "flag" parameter: "setupdb" imports sql/init.sql under the application
	 * root, "setuppro" builds a new project from the demo, and "setup4newpc" sets up an existing
	 * project on another machine. A missing or unknown flag does nothing, and any exception is
	 * printed and swallowed.
	 */
	@Override
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mv =null;
		try
		{
			String flag = request.getParameter("flag");
			if(flag!=null&&flag.equals("setupdb"))
			{//安装并初始化数据库
				this.setupDataBase(request,null,"init");
			}else if(flag!=null&&flag.equals("setuppro"))
			{//从BysjDemo中搭建新项目
				this.dealBysjDemo(request);
			}else if(flag!=null&&flag.equals("setup4newpc"))
			{//项目在新电脑安装
				this.dealPro(request);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// mv is never assigned, so every request gets null back.
		return mv;
	}
	
	/**
	 * 安装数据库
	 * @param request
	 * @throws Exception
	 */
	public void setupDataBase(HttpServletRequest request,String appRootPath,String sqlFile)throws Exception
	{
		// Reads the five database parameters, starts a background thread that creates the database
		// and imports the script, then writes DBPool.properties without waiting for that thread.
		// The method returns while the import may still be running, and errors raised inside the
		// thread never reach the caller.
		try{
			final String databaseName = request.getParameter("databaseName");
			final String databaseAcct = request.getParameter("databaseAcct");
			final String databasePass = request.getParameter("databasePass");
			String databaseIp = request.getParameter("databaseIp");
			String databasePort = request.getParameter("databasePort");
			
			//需要导入的sql文件路径
			if(appRootPath==null)
			{
				appRootPath  = Global.getAppRootPath();
			}
			// appRootPath must end with a separator because it is joined directly. For example,
			// root "/srv/app/" with sqlFile "init" gives "/srv/app/sql/init.sql" on a "/"
			// platform.
			final String sqlFilePath = appRootPath+"sql"+File.separator+sqlFile+".sql";
			System.out.println("sqlFilePath===="+sqlFilePath);
			//开始将.sql文件的内容导入到数据库中
			Runnable rd = new Runnable() {//在后台线程中导入sql文件
				@Override
				public void run() {
					// Each run opens its own connection and always closes it in the finally block,
					// whether or not the import succeeded.
					Connection conn = null;
					try{
						conn = SqlTool.getConnection("", databaseAcct, databasePass);
						//数据库名作为带引号的标识符使用
						String quotedName = "`"+databaseName.replace("`", "``")+"`";
						// Backticks inside the name are doubled so it stays one quoted identifier.
						// For example, a`b becomes `a``b`.
						String sql = "create database "+quotedName;
						SqlTool.updateSQL(sql, conn);
						sql = "use "+quotedName+"; ";
						SqlTool.updateSQL(sql, conn);
						//mysql -u用户名 –p密码 数据库 < 数据库路径+数据库文件名
						ProcessBuilder importBuilder = new ProcessBuilder("mysql", "-u"+databaseAcct,
								"-p"+databasePass, databaseName);
						// The .sql file is fed to mysql as standard input, and the database name
						// is passed as its own argument, so the import targets the database
						// created just above.
						importBuilder.redirectInput(new File(sqlFilePath));
						//导入数据库
						Process importProcess = importBuilder.start();
						
						System.out.println("数据已从 "+sqlFilePath+" 开始导入");
						waitForProcess(importProcess);
						// exitValue is only valid after waitForProcess has returned from waitFor.
						// A non-zero code skips the timestamp updates below.
						if(importProcess.exitValue()!=0)
						{
							throw new Exception("导入数据库失败："+sqlFilePath);
						}
						System.out.println("数据导入完成！");
						//初始化公共表的时间相关字段为当前时间
						System.out.println("\n\n ---------初始化公共表时间相关字段为当前时间  开始--------- ");
						// Sets itime on every row of both tables to the current time as text. A
						// commit follows each update so the first one stays saved even if the
						// second fails.
						sql = "update lanmuguanli set itime=date_format(now(), '%Y-%m-%d %H:%i:%s')";
						SqlTool.updateSQL(sql, conn);
						conn.commit();
						sql = "update wenzhangguanli set itime=date_format(now(), '%Y-%m-%d %H:%i:%s')";
						SqlTool.updateSQL(sql, conn);
						conn.commit();
						System.out.println("\n\n ---------初始化公共表时间相关字段为当前时间  结束--------- ");
					}catch(Exception e)
					{
						e.printStackTrace();
						// Failures here are only printed, so the database may be left partly
						// created.
						System.out.println("创建数据库失败，手动完善。");
					}finally{
						try{
							if(conn!=null) conn.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			};
			Thread th  = new Thread(rd);
			// The thread is started but never joined, so the properties file below is written
			// while the import may still be running.
			th.start();
			
			//对WEB-INF/config/database/DBPool.properties文件进行处理
			FileWriter logWriter = null;
			BufferedWriter out=null; 
			try
			{
				File savePath = new File(appRootPath+"WEB-INF/config/database/DBPool.properties");
				String content = "pool_type=file\n unactive_delete_time=30\ndb_type=mysql\ndb_driver=com.mysql.jdbc.Driver\ndb_url=jdbc:mysql://"
					+databaseIp+":"+databasePort+"/"+databaseName+"\n"+"databaseName="+databaseName+"\n"+"address="+databaseIp+"\n"
					+"db_user="+databaseAcct+"\n"+"db_pwd="+databasePass+"\n"+"maxActive=10\n"+
				"maxIdle=10\n"+"maxWait=-1\n"+"minutes_between_refresh=5 \n"+"maxConnection=20\n";
				 
				// false means the existing file is overwritten, not appended to.
				logWriter = new FileWriter(savePath,false);
				out=new BufferedWriter(logWriter);
				out.write(content);
				if(!savePath.exists()){
					System.out.println("文件:"+savePath.getName()+"不存在");
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("修改DBPool.properties失败，手动完善。");
			}finally{
				try {
					// Closing the BufferedWriter flushes its buffer, and the content only reaches
					// the file at this point.
					if(out!=null) out.close();
					if(logWriter!=null) logWriter.close();
				} catch (Exception e) {
					System.out.println("关闭输出流出错");
					e.printStackTrace();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// The thrown exception carries no message or cause, so the detail exists only in the
			// printed stack trace.
			throw new Exception();
		}
	}
	
	
	/**
	 * 从BysjDemo中搭建新项目
	 * @param request
	 * @throws Exception
	 */
	public void dealBysjDemo(HttpServletRequest request)throws Exception
	{
		// Builds a new project in workSpacePath/projectName. It copies the demo directories and
		// .classpath, resets a few folders, copies a jar, writes the encoded path file, copies the
		// container's directories, patches server.xml, and finally starts the database setup.
		// Fixed sleeps separate the steps, on top of the one-second sleep inside each runOrder
		// call.
		try
		{
			String projectName = request.getParameter("projectName");
			String workSpacePath = request.getParameter("workSpacePath");
			String demoPath = request.getParameter("demoPath");
			String tomcatDemoPath = request.getParameter("tomcatDemoPath");
			String tomcatSetupPath = request.getParameter("tomcatSetupPath");
			//复制demo下文件并创建目录
			System.out.println(" --------------------复制BysjDemo开始-------------------- ");
			String[] paths = new String[]{"resource","setup","sql","UploadFile","WEB-INF","WEB-ROOT"};
			for(int i = 0;i<paths.length;i++)
			{
				File file = new File(workSpacePath+File.separator+projectName+File.separator+paths[i]);
				// mkdirs returns false when the directory already exists, so an existing target
				// directory is not copied over.
				if(file.mkdirs())
				{
					// For xcopy, /s copies subdirectories, /e includes empty ones, and /h includes
					// hidden and system files.
					String[] orders = new String[]{"xcopy",
						demoPath+File.separator+paths[i],
						workSpacePath+File.separator+projectName+File.separator+paths[i],
						"/s/e/h"};
					Setup.runOrder(orders);
				}
			}
			System.out.println(" --------------------复制BysjDemo结束-------------------- ");
			Thread.sleep(2000);
			//使用替换方式处理classpath
			System.out.println("\n\n --------------------复制classpath开始-------------------- ");
			File bysjDemoCP = new File(demoPath+File.separator+".classpath");
			if(bysjDemoCP.exists())
			{
				FileReader cpReader=null;
				BufferedReader cpBr=null;
				try
				{
					cpReader = new FileReader(bysjDemoCP);
					cpBr = new BufferedReader(cpReader);
					StringBuffer contentBuffer = new StringBuffer();
					String content = "";
					// Re-joining with "\n" turns every line ending into LF and makes sure the
					// saved copy ends with a newline.
					while((content=cpBr.readLine())!=null)
					{
						contentBuffer.append(content+"\n");
					}
					FileSaver.doSaveFile(contentBuffer.toString(), workSpacePath+File.separator+projectName+File.separator+".classpath", false);
				}catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("\n\n\n\n\n复制classpath文件失败，需手动处理\n\n\n\n\n");
				}finally{
					try{
						if(cpBr!=null)
						{
							cpBr.close();
						}
						if(cpReader!=null)
						{
							cpReader.close();
						}
					}catch(Exception e){}
				}
			}else{
				System.out.println("\n\n\n\n\n修改tomcat配置文件失败，需手动处理\n\n\n\n\n");
			}
			
			System.out.println(" --------------------复制classpath结束-------------------- ");
			
			Thread.sleep(2000);
			//创建src\app包
			System.out.println("\n\n --------------------创建src\\app 开始-------------------- ");
			// mkdirs also creates src if it is missing.
			new File(workSpacePath+File.separator+projectName+File.separator+"src"+File.separator+"app").mkdirs();
			System.out.println(" --------------------创建src\\app 结束-------------------- ");
			
			Thread.sleep(1000);
			
			//删除WebRoot
			System.out.println("\n\n --------------------删除WebRoot开始-------------------- ");
			File deletePath = new File(workSpacePath+File.separator+projectName+File.separator+"WebRoot");
			// "WebRoot" is a different directory from the "WEB-ROOT" copied earlier, and only
			// WebRoot is removed.
			FileUtil.deleteDir(deletePath);
			System.out.println(" --------------------删除WebRoot结束-------------------- ");
			Thread.sleep(2000);
			
			//删除WEB-INF\\classes\\app包并新建一个app包
			System.out.println("\n\n --------删除WEB-INF\\classes\\app 开始-------- ");
			deletePath = new File(workSpacePath+File.separator+projectName+File.separator+"WEB-INF"+File.separator+"classes"+File.separator+"app");
			FileUtil.deleteDir(deletePath);
			System.out.println(" --------删除WEB-INF\\classes\\app 结束-------- ");
			Thread.sleep(2000);
			System.out.println("\n\n --------------------创建 WEB-INF\\classes\\app 开始-------------------- ");
			// mkdir creates a single level, so it only succeeds if WEB-INF\classes exists, for
			// example from the WEB-INF copy above.
			new File(workSpacePath+File.separator+projectName+File.separator+"WEB-INF"+File.separator+"classes"+File.separator+"app").mkdir();
			System.out.println(" --------------------创建 WEB-INF\\classes\\app 结束-------------------- ");
			
			Thread.sleep(1000);
			//复制开发中所需的包【commons-yloader-0.1.jar】
			System.out.println("\n\n ---------复制开发 commons-yloader-0.1.jar到新项目中 开始--------- ");
			// Copies a single jar from the demo's resource\lib\kaifa into the new project's
			// WEB-INF\lib.
			String[] orders = new String[]{"xcopy",
				demoPath+File.separator+"resource"+File.separator+"lib"+File.separator+"kaifa"+File.separator+"commons-yloader-0.1.jar",
				workSpacePath+File.separator+projectName+File.separator+"WEB-INF"+File.separator+"lib",
				"/s/e/h"};
			Setup.runOrder(orders);
			System.out.println(" ---------复制开发 commons-yloader-0.1.jar到新项目中 结束--------- ");
			Thread.sleep(2000);
			//生成密钥文件
			System.out.println("\n\n ---------处理g1f 开始--------- ");
			String projectPath = workSpacePath+File.separator+projectName;
			// Splits on backslashes, skips empty pieces and rejoins with "/". For example, "C:\ws"
			// + "\" + "proj" gives "C:/ws/proj/", and doubled backslashes do not add extra
			// slashes.
			String[] projectPaths = projectPath.split("\\\\");
			String tmppath = "";
			for(int i = 0;i<projectPaths.length;i++)
			{
				if(projectPaths[i]==null||projectPaths[i].equals(""))continue;
				if(tmppath.equals(""))
				{
					tmppath = projectPaths[i];
				}else{
					tmppath+="/"+projectPaths[i];
				}
			}
			tmppath+= "/";
			// The encoded path is followed by a fixed "@@" suffix before being saved.
			String saveContent = SimlpleCryp.encodeString(SimlpleCryp.desKey, tmppath)+"@@2050-01-01";
			FileSaver.doSaveFile(saveContent, workSpacePath+File.separator+projectName+File.separator+"WEB-ROOT"+File.separator+"skin"+File.separator+"images"+File.separator+"default"+File.separator+"grid"+File.separator+"page-down.g1f", false);
			System.out.println(" ---------处理g1f 结束--------- ");
			
			Thread.sleep(2000);
			//复制tomcat到指定目录
			System.out.println("\n\n ---------复制tomcat 开始--------- ");
			// mkdir creates only the last level, so tomcatSetupPath itself must already exist.
			new File(tomcatSetupPath+File.separator+projectName).mkdir();
			File tomcatDemo = new File(tomcatDemoPath);
			// listFiles returns null when tomcatDemoPath is not a readable directory, and then the
			// loop is skipped. Only subdirectories are copied; plain files at the top level are
			// left out.
			File[] files = tomcatDemo.listFiles();
			for(int i = 0;files!=null&&i<files.length;i++)
				{
				File plusFile = new File(tomcatSetupPath+File.separator+projectName+File.separator+files[i].getName());
				if(files[i].isDirectory()){
					plusFile.mkdir();
					Thread.sleep(100);
					orders = new String[]{"xcopy",
						tomcatDemoPath+File.separator+files[i].getName(),
						tomcatSetupPath+File.separator+projectName+File.separator+files[i].getName(),
						"/s/e/h"};
					Setup.runOrder(orders);
				}
			}
			System.out.println(" ---------复制tomcat 结束--------- ");
			
			Thread.sleep(2000);
			//修改tomcat\conf下server.xml配置文件中的项目名称
			System.out.println("\n\n ---------修改tomcat配置文件 开始--------- ");
			// If server.xml was not copied, the patch is skipped and a message is printed.
			File configFile = new File(tomcatSetupPath+File.separator+projectName+File.separator+"conf"+File.separator+"server.xml");
			if(configFile.exists())
			{
				FileReader cpReader=null;
				BufferedReader cpBr=null;
				try
				{
					cpReader = new FileReader(configFile);
					cpBr = new BufferedReader(cpReader);
					StringBuffer contentBuffer = new StringBuffer();
					String content = "";
					while((content=cpBr.readLine())!=null)
					{
						if(content.indexOf("#PROJECTNAME#")!=-1)
						{
							// replaceAll treats projectName as a regex replacement, so a "$" or a
							// backslash in it is read as a group reference or an escape, not as
							// literal text.
							content = content.replaceAll("#PROJECTNAME#", projectName);
						}
						contentBuffer.append(content+"\n");
					}
					FileSaver.doSaveFile(contentBuffer.toString(), tomcatSetupPath+File.separator+projectName+File.separator+"conf"+File.separator+"server.xml", false);
				}catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("\n\n\n\n\n修改tomcat配置文件失败，需手动处理\n\n\n\n\n");
				}finally{
					try{
						if(cpBr!=null)
						{
							cpBr.close();
						}
						if(cpReader!=null)
						{
							cpReader.close();
						}
					}catch(Exception e){}
				}
			}else{
				System.out.println("\n\n\n\n\n修改tomcat配置文件失败，需手动处理\n\n\n\n\n");
			}
			System.out.println(" ---------修改tomcat配置文件 结束--------- ");
			
			Thread.sleep(2000);
			//创建数据库
			System.out.println("\n\n ---------创建数据库 开始--------- ");
			// Imports init.sql from the new project's sql folder. Because setupDataBase does not
			// wait, the "end" line below prints before the import has finished.
			this.setupDataBase(request,workSpacePath+File.separator+projectName+File.separator,"init");
			System.out.println(" ---------创建数据库 结束--------- ");
			
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception();
		}
	}
	
	
	/**
	 * 项目在新电脑安装
	 * @param request
	 * @throws Exception
	 */
	public void dealPro(HttpServletRequest request)throws Exception
	{
		// Same steps as the end of dealBysjDemo, starting at the encoded-path file, for a project
		// already in the workspace. The import script is named after the lowercased databaseName.
		try
		{
			String projectName = request.getParameter("projectName");
			String databaseName = request.getParameter("databaseName");
			String workSpacePath = request.getParameter("workSpacePath");
			String tomcatDemoPath = request.getParameter("tomcatDemoPath");
			String tomcatSetupPath = request.getParameter("tomcatSetupPath");
			
			String[] orders = null;
			
			//生成密钥文件
			System.out.println("\n\n ---------处理g1f 开始--------- ");
			// Produces the same slash-joined path as in dealBysjDemo. For example, "D:\work\shop"
			// becomes "D:/work/shop/".
			String projectPath = workSpacePath+File.separator+projectName;
			String[] projectPaths = projectPath.split("\\\\");
			String tmppath = "";
			for(int i = 0;i<projectPaths.length;i++)
			{
				if(projectPaths[i]==null||projectPaths[i].equals(""))continue;
				if(tmppath.equals(""))
				{
					tmppath = projectPaths[i];
				}else{
					tmppath+="/"+projectPaths[i];
				}
			}
			tmppath+= "/";
			String saveContent = SimlpleCryp.encodeString(SimlpleCryp.desKey, tmppath)+"@@2050-01-01";
			FileSaver.doSaveFile(saveContent, workSpacePath+File.separator+projectName+File.separator+"WEB-ROOT"+File.separator+"skin"+File.separator+"images"+File.separator+"default"+File.separator+"grid"+File.separator+"page-down.g1f", false);
			System.out.println(" ---------处理g1f 结束--------- ");
			
			Thread.sleep(2000);
			//复制tomcat到指定目录
			System.out.println("\n\n ---------复制tomcat 开始--------- ");
			new File(tomcatSetupPath+File.separator+projectName).mkdir();
			File tomcatDemo = new File(tomcatDemoPath);
			File[] files = tomcatDemo.listFiles();
			for(int i = 0;files!=null&&i<files.length;i++)
				{
				File plusFile = new File(tomcatSetupPath+File.separator+projectName+File.separator+files[i].getName());
				if(files[i].isDirectory()){
					plusFile.mkdir();
					Thread.sleep(100);
					orders = new String[]{"xcopy",
						tomcatDemoPath+File.separator+files[i].getName(),
						tomcatSetupPath+File.separator+projectName+File.separator+files[i].getName(),
						"/s/e/h"};
					Setup.runOrder(orders);
				}
			}
			System.out.println(" ---------复制tomcat 结束--------- ");
			
			Thread.sleep(2000);
			//修改tomcat\conf下server.xml配置文件中的项目名称
			System.out.println("\n\n ---------修改tomcat配置文件 开始--------- ");
			File configFile = new File(tomcatSetupPath+File.separator+projectName+File.separator+"conf"+File.separator+"server.xml");
			if(configFile.exists())
			{
				FileReader cpReader=null;
				BufferedReader cpBr=null;
				try
				{
					cpReader = new FileReader(configFile);
					cpBr = new BufferedReader(cpReader);
					StringBuffer contentBuffer = new StringBuffer();
					String content = "";
					while((content=cpBr.readLine())!=null)
					{
						if(content.indexOf("#PROJECTNAME#")!=-1)
						{
							content = content.replaceAll("#PROJECTNAME#", projectName);
						}
						contentBuffer.append(content+"\n");
					}
					FileSaver.doSaveFile(contentBuffer.toString(), tomcatSetupPath+File.separator+projectName+File.separator+"conf"+File.separator+"server.xml", false);
				}catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("\n\n\n\n\n修改tomcat配置文件失败，需手动处理\n\n\n\n\n");
				}finally{
					try{
						if(cpBr!=null)
						{
							cpBr.close();
						}
						if(cpReader!=null)
						{
							cpReader.close();
						}
					}catch(Exception e){}
				}
			}else{
				System.out.println("\n\n\n\n\n修改tomcat配置文件失败，需手动处理\n\n\n\n\n");
			}
			System.out.println(" ---------修改tomcat配置文件 结束--------- ");
			
			Thread.sleep(2000);
			//创建数据库
			System.out.println("\n\n ---------创建数据库 开始--------- ");
			// For example, databaseName "ShopDB" imports sql/shopdb.sql. A missing databaseName
			// throws here, after the earlier steps have already run.
			this.setupDataBase(request,workSpacePath+File.separator+projectName+File.separator,databaseName.toLowerCase());
			System.out.println(" ---------创建数据库 结束--------- ");
			
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception();
		}
	}
	
	/**
	 * 执行dos命令
	 * 
	 * @param orders
	 */
	public static void processOrder(String orders) {
		// Runtime.exec with a single string splits it on whitespace, so a path containing spaces
		// becomes several arguments. Any failure is printed, not thrown.
		try{
			Thread.sleep(1000);
			final Process process = Runtime.getRuntime().exec(orders);
			waitForProcess(process);
			System.out.println("执行完了===="+orders);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 以参数数组方式执行dos命令
	 * 
	 * @param orders
	 */
	private static void runOrder(String[] orders) {
		// Each array element is passed as one argument, so paths with spaces stay intact. A failed
		// or non-zero command is only printed, and the caller continues.
		try{
			Thread.sleep(1000);
			final Process process = Runtime.getRuntime().exec(orders);
			waitForProcess(process);
			System.out.println("执行完了===="+Arrays.toString(orders));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 读取进程输出并等待其结束
	 * 
	 * @param process
	 */
	private static void waitForProcess(final Process process) throws InterruptedException {
			// Reads stdout and stderr on two separate threads so the child does not block on a
			// full pipe while this thread waits in waitFor.
			final InputStream stdout = process.getInputStream();
			final InputStream stderr = process.getErrorStream();
			//读取标准输出流
			Thread thread=new Thread(){
				public void run(){
				    BufferedReader brStdOut=new BufferedReader(new InputStreamReader(stdout));
				    String line=null;
				    try{
				    // The lines are read and thrown away; only draining the stream matters here.
				    while( (line=brStdOut.readLine()) != null){
				    }
				    }catch(IOException e){
				    	e.printStackTrace();
				    }finally{
				    	try {
							stdout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				    }
				}
			};
			thread.start();
			//cmd执行错误，读取错误流
			Thread threadError = new Thread(){
				public void run(){
				    BufferedReader brStdError=new BufferedReader(new InputStreamReader(stderr));
				    String line=null;
				    try{
				    while((line=brStdError.readLine()) != null){
				    	
				    }
				    }catch(IOException e){
				    	e.printStackTrace();
				    }finally{
				    	try {
							stderr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				    }
				}
			};
			//启动两个独立的线程来分别处理cmd执行的输出和错误消息
			threadError.start();
			// Blocks until the process exits. The reader threads are not joined, so they may still
			// be finishing when destroy runs.
			process.waitFor();
			process.destroy();
	}

	/**
	 * Runs a single xcopy between two hard-coded workspace folders with a space-split command
	 * string, and does not wait for it to finish or drain its output.
	 */
	public static void main(String args[]) {
		String order = new StringBuilder("xcopy ")
		.append("C:\\java\\ide\\myeclipse\\workspace\\BYSJ_DEMO\\sql")
		.append(" ").append("C:\\java\\ide\\myeclipse\\workspace\\TuShuGuanKuHuGuanLi")
		.append("\\").append("sql").append(" /s/e/h")
		.toString();
		try{
			Runtime.getRuntime().exec(order);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
