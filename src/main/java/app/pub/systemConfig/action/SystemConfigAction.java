/*
 * Spring form controller that lets a client read and rewrite the system settings kept in
 * SystemConfig.properties. onSubmit opens an iBATIS SqlMapClient, starts a transaction, dispatches
 * on the flag parameter, and closes the client in finally. getJsonStore returns the five current
 * values from InitSystemConfig as JSON. doUpdate takes the same five values, comma-separated in
 * the same order, and writes a new properties file through FileSaver. Both handlers write their
 * reply straight to the response and return null.
 */
package app.pub.systemConfig.action;

import app.pub.conf.InitSystemConfig;
import app.pub.database.DBUtils;
import app.pub.file.fileSaver.FileSaver;
import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class SystemConfigAction extends SimpleFormController {
	public String fail_view;
	public String success_view;
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response, Object command, BindException errors)throws Exception {
		ModelAndView modelAndView=null;
		SqlMapClient sqlMap = null;
		try{
			 // The finally block closes this client on every path, including the early returns
			 // from the two handlers.
			 sqlMap = DBUtils.getSqlMap(this.getClass());
	    	sqlMap.startTransaction();
	    	
			//判断需要进行什么操作
			String flag=request.getParameter("flag");
			System.out.println("flag===="+flag);
			// The handlers return at once, so commitTransaction below runs only when flag matches
			// neither value. Neither handler uses sqlMap.
			if(flag!=null&&flag.equals("getJsonStore")){//查询数据
				return doGetJsonStore(sqlMap,request,response);
			}
			if(flag!=null&&flag.equals("doUpdate")){//修改配置内容
				return doUpdate(sqlMap,request,response);
			}
			sqlMap.commitTransaction();
	    }catch(Exception e){
	    	e.printStackTrace();
	    } finally {
	    	DBUtils.closeSqlMap(sqlMap, this.getClass());			
		}
		
		// modelAndView is never assigned, so null is returned on every path, including after an
		// exception.
		return modelAndView;
	}
	/**
	 * 获得jsonStore值
	 * @param sqlMap
	 * @param request
	 * @param response
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView doGetJsonStore(SqlMapClient sqlMap,HttpServletRequest request,HttpServletResponse response){
			
		PrintWriter pw=null;
		List list=new ArrayList();
		try {	
				// The five entries follow the order doUpdate reads them back from updateData:
				// display deleted data, max inactive time, upload path, backup type, backup path.
				HashMap propertyMap=new HashMap();
				propertyMap.put("propertyName", "是否显示冻结数据");
				propertyMap.put("propertyValue", InitSystemConfig.DISPLAY_DELETE_DATA);
				propertyMap.put("propertyInfo", "只能输入：0或1。其中：1为显示冻结数据，0则反之。");
				list.add(propertyMap);
				
				propertyMap=new HashMap();
				propertyMap.put("propertyName", "会话最长时间");
				propertyMap.put("propertyValue", InitSystemConfig.MAX_INACTIVE_TIME);
				propertyMap.put("propertyInfo", "只能输入正整数或-1。其中：-1为永远有效。单位为：秒。");
				list.add(propertyMap);
				
				propertyMap=new HashMap();
				propertyMap.put("propertyName", "上传文件路径");
				propertyMap.put("propertyValue", InitSystemConfig.UPLOAD_FILE_PATH);
				propertyMap.put("propertyInfo", "输入一个正确的目录路径，下级目录用\\分隔。例如要放在D盘下的a目录下的b目录，则输入：D:\\a\\b\\");
				list.add(propertyMap);
				
				propertyMap=new HashMap();
				propertyMap.put("propertyName", "数据备份类型");
				propertyMap.put("propertyValue", InitSystemConfig.BACKUP_DATA_TYPE);
				propertyMap.put("propertyInfo", "只能输入：1或2。其中：1为修改数据后及时备份；2为登陆系统后备份。");
				list.add(propertyMap);
				
				propertyMap=new HashMap();
				propertyMap.put("propertyName", "数据备份路径");
				propertyMap.put("propertyValue", InitSystemConfig.BACKUP_DATA_PATH);
				propertyMap.put("propertyInfo", "输入一个正确的目录路径，下级目录用\\分隔。例如要放在D盘下的a目录下的b目录，则输入：D:\\a\\b\\");
				list.add(propertyMap);
				
			// totalProperty is fixed at 5 to match the five maps above. Adding an entry means
			// changing this count and doUpdate's indexes together.
			String json="{totalProperty:5,root:";
			json+=JSONArray.fromObject(list);
			json+="}";
			System.out.println("json===="+json);
			// The encoding is set before getWriter, because the writer takes its charset when it
			// is obtained.
			response.setCharacterEncoding("utf-8");
			pw=response.getWriter();
			pw.write(json);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(pw!=null){
				pw.close();
			}
		}
		return null;	
	}
	/**
	 * 修改系统用户的具体配置内容
	 * @param sqlMap
	 * @param request
	 * @param response
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public ModelAndView doUpdate(SqlMapClient sqlMap,HttpServletRequest request,HttpServletResponse response){
		PrintWriter pw=null;
		try {
			response.setCharacterEncoding("utf-8");
			pw=response.getWriter();
			
			// updateData is split on commas and read by index, so a value that contains a comma
			// shifts the later ones. Fewer than five parts, or a missing parameter, throws, and
			// the catch sends the failure reply.
			String updateData=request.getParameter("updateData");
			String newConfigFileStr="";
			//重新定义系统配置内容
			newConfigFileStr="#是否显示已删除数据（0:不显示 ； 1：显示）\n" +
							"DisplayDeleteData="+configLineValue(updateData.split(",")[0])+"\n\n";
			newConfigFileStr+="#最长会话时间（单位为秒；-1为永远有效）\n" +
							"MaxInactiveTime="+configLineValue(updateData.split(",")[1])+"\n\n";
			newConfigFileStr+="#上传文件路径\n" +
							"UploadFilePath="+configLineValue(updateData.split(",")[2])+"\n\n";
			newConfigFileStr+="#备份数据类型（1：修改数据后及时备份；2：重启tomcat服务器后备份）\n" +
							"BackupDataType="+configLineValue(updateData.split(",")[3])+"\n\n";
			newConfigFileStr+="#数据备份路径\n" +
							"BackupDataPath="+configLineValue(updateData.split(",")[4])+"\n\n";
			
			// The whole file is rebuilt from these five keys, so any other key already in it is
			// not written back.
			String systemConfigFilePath=Global.getAppRootPath()+"WEB-INF/config/system/SystemConfig.properties";//SystemConfig.properties配置文件路径
			FileSaver.doSaveFile(newConfigFileStr, systemConfigFilePath, false);//保存配置文件内容
			
			// InitSystemConfig is not changed here, so doGetJsonStore keeps showing the old values
			// until the settings are loaded again.
			pw.write("{success:true,msg:'修改系统配置成功！重启计算机后生效！'}");
		} catch (Exception e) {
			pw.write("{success:false,msg:'修改系统配置失败！'}");
			e.printStackTrace();
		}finally{
			if(pw!=null){
				pw.close();
			}
		}
		return null;	
	}
	/**
	 * 配置项的值只能占一行，其中的\按properties文件的写法转义
	 * @param value
	 * @return
	 */
	private static String configLineValue(String value){
		// Rejecting CR and LF stops one value from starting a new line and adding another key.
		// Backslashes are doubled because a properties reader treats a single one as an escape:
		// "D:\a\" is stored as "D:\\a\\" and read back as "D:\a\".
		if(value.indexOf('\n')>=0||value.indexOf('\r')>=0){
			throw new IllegalArgumentException("配置项的值不能包含换行符");
		}
		return value.replace("\\", "\\\\");
	}
	public String getFail_view() {
		return fail_view;
	}
	public void setFail_view(String fail_view) {
		this.fail_view = fail_view;
	}
	public String getSuccess_view() {
		return success_view;
	}
	public void setSuccess_view(String success_view) {
		this.success_view = success_view;
	}
	

	
}
