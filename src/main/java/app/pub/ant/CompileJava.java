/*
 * Runs an Ant build file from Java and reports whether its "compile" target succeeded. compile
 * sends a DefaultLogger's output to a log file, parses the build file into a new Project, prints
 * the default target, runs "compile" and fires the build-finished event. startCompile and main
 * turn the boolean into a message. compile is static synchronized, so only one build runs at a
 * time through this class.
 */
package app.pub.ant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class CompileJava {

	/**
	 * Java运行：编译指定类路径下的java文件
	 * @param buildfile	编译代码配置的ant文件
	 * @param logfile	编译的日志文件
	 * @return 编译成功返回true，否则返回false
	 */
    public synchronized static boolean compile(String buildfile, String logfile){  
        File bldFile = new File(buildfile);  
        // A fresh Project per call, so no targets or properties carry over from an earlier build.
        Project project = new Project();   
        DefaultLogger consoleLogger = new DefaultLogger();  
        
        PrintStream ps = null;
        try {  
        	// If the log file cannot be opened, the exception is printed, the logger's streams are
        	// not set here, and ps stays null so the finally block skips closing it.
        	ps = new PrintStream(new FileOutputStream(logfile));
        	consoleLogger.setErrorPrintStream(ps);
        	consoleLogger.setOutputPrintStream(ps);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}  
        
        // MSG_INFO keeps info, warning and error messages and drops verbose and debug ones.
        consoleLogger.setMessageOutputLevel(Project.MSG_INFO);   
        project.addBuildListener(consoleLogger);
        try{   
            // Started is fired before init and parse, so the listener sees parsing messages too.
            project.fireBuildStarted();  
            project.init();  
            ProjectHelper helper = ProjectHelper.getProjectHelper();  
            helper.parse(project, bldFile);   
            System.out.println("默认target:");
            System.out.println(project.getDefaultTarget());  
            // The target name is fixed: a build file without a "compile" target raises
            // BuildException and compile returns false.
            project.executeTarget("compile");   
            project.fireBuildFinished(null);   
            return true;
        }catch(BuildException e){   
            project.fireBuildFinished( e );  
            e.printStackTrace();
            return false;
        }finally{
            // 关闭日志文件
            if (ps != null) ps.close();
        }
    }   
    
    public static String startCompile(String buildfile, String logfile){
    	if (compile(buildfile, logfile)) {
    		return "编译成功!";
		}else{
			return "编译失败!";
		}
    }
    
    public static void main(String[] args) {   
    	System.out.println("开始编译...");
        String buildfile = "E:\\java\\IDE\\MyEclipse\\10.0\\workspace_user\\BYSJ_DEMO\\build.xml";   
        String logfile= "E:\\ant\\test\\userbuild.log";
        boolean b = compile(buildfile, logfile);   
        if (b) {
			System.out.println("编译成功!");
		}else{
			System.out.println("编译失败!");
		}
        System.out.println("结束编译...");
    } 
}
