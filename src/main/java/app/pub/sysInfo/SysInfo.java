/*
 * Reads the logged-in user's details from the HTTP session and builds the user's menu and
 * data-right lists from iBATIS queries. Each session reader calls getSession(false), so it never
 * creates a session. The plain getters forward to the login page when the attribute they check is
 * missing, while the 4Front variants return -1 or "guest" instead. The menu and data builders call
 * those getters first, so a missing login can forward the request before any query runs. Results
 * that hold for all users go into static state: ALL_SYS_MENU here, and PROJECTNAME_DATA and
 * PROJECTNAME_LIST on Global.
 */
package app.pub.sysInfo;

import app.pub.global.Global;

import com.cdjava.pm.plugin.projectNameData.ProjectNameData;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;

/**
 *
 * 功能：获取系统信息(登录用户信息等)
 *
 */
public class SysInfo {
	/**
	 * 系统所有菜单的todo值
	 */
    public static String[] ALL_SYS_MENU = null;
    
	/**
	 * Returns login_user_id from the session, parsed as an int. Login is judged by
	 * login_user_acct, not by the id itself. When that attribute is absent, the request is
	 * forwarded to the login page with an info message, and the method still returns the default
	 * 1, so the caller keeps running after the forward. A non-numeric id or a failed forward is
	 * printed and rethrown as a plain Exception that carries only the original message.
	 */
	public static int getLoginUserId(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的id
    	int loginUserId=1;
    	
    	// false means no session is created; null comes back when the client has none.
    	HttpSession currentSession = request.getSession(false);
    	try{
        	if(currentSession!=null&&currentSession.getAttribute("login_user_acct")!=null){//确保当前session有效
        		loginUserId=Integer.parseInt(currentSession.getAttribute("login_user_id").toString());//获得登录用来的用户id号
        	}else{//回到登陆界面
        		String info="请先登录系统！";
        		request.setAttribute("info", info);
        		request.getRequestDispatcher("/WEB-ROOT/app/login/login.jsp").forward(request, response);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return loginUserId;//返回登录用来的用户id号
	}
	
	/**
	 * 用于前台获取登录用户的id，让前台知道是否有用户登录；
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static int getLoginUserId4Front(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的id
    	int loginUserId=1;
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	if(currentSession!=null&&currentSession.getAttribute("login_user_acct")!=null){//确保当前session有效
        		loginUserId=Integer.parseInt(currentSession.getAttribute("login_user_id").toString());//获得登录用来的用户id号
        	}else{//未登录则返回-1
        		// -1 marks "no login", so front pages can tell a guest from a real user without
        		// being forwarded away.
        		loginUserId=-1;
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return loginUserId;//返回登录用来的用户id号
	}
	/**
	 * 得到用户的登录名：登录名
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String getLoginUserAcct(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的登录名
    	String loginUserAcct="admin";
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	if(currentSession!=null&&currentSession.getAttribute("login_user_acct")!=null){//确保当前session有效
        		loginUserAcct=currentSession.getAttribute("login_user_acct").toString();//获得登录用来的用户登录名
        	}else{//回到登陆界面
        		String info="请先登录系统！";
        		request.setAttribute("info", info);
        		// As in getLoginUserId, execution continues after the forward and the default
        		// "admin" is returned.
        		request.getRequestDispatcher("/WEB-ROOT/app/login/login.jsp").forward(request, response);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return loginUserAcct;//返回登录用来的用户登录名
	}
	/**
	 * 得到用户的用户名
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String getLoginUserName(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的用户名
    	String loginUserName="admin";
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	// This check uses login_user_name rather than login_user_acct, so a session with an
        	// account but no name counts as not logged in.
        	if(currentSession!=null&&currentSession.getAttribute("login_user_name")!=null){//确保当前session有效
        		loginUserName=currentSession.getAttribute("login_user_name").toString();//获得登录用来的用户名
        	}else{//回到登陆界面
        		String info="请先登录系统！";
        		request.setAttribute("info", info);
        		request.getRequestDispatcher("/WEB-ROOT/app/login/login.jsp").forward(request, response);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return loginUserName;//返回登录用来的用户名
	}
	
	
	/**
	 * Reads login_user_acct like getLoginUserAcct but never forwards: a missing session or account
	 * yields "guest".
	 */
	public static String getLoginUserAcct4Front(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的登录名
    	String loginUserAcct="guest";
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	if(currentSession!=null&&currentSession.getAttribute("login_user_acct")!=null){//确保当前session有效
        		loginUserAcct=currentSession.getAttribute("login_user_acct").toString();//获得登录用来的用户登录名
        	}else{//未登录则为guest
        		loginUserAcct="guest";
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return loginUserAcct;//返回登录用来的用户登录名
	}
	
	/**
	 * 得到用户的类型
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String getLoginUserType(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的用户类型值
    	String login_user_type="1";
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	// Here validity is judged by login_user_type itself. After a forward the default "1"
        	// is returned, which getLoginUserAllMenu treats as the type that sees every menu.
        	if(currentSession!=null&&currentSession.getAttribute("login_user_type")!=null){//确保当前session有效
        		login_user_type=currentSession.getAttribute("login_user_type").toString();//获得登录用来的用户类型
        	}else{//回到登陆界面
        		String info="请先登录系统！";
        		request.setAttribute("info", info);
        		request.getRequestDispatcher("/WEB-ROOT/app/login/login.jsp").forward(request, response);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return login_user_type;//返回登录用来的用户类型
	}
	
	/**
	 * 获取登录用户的所有数据
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String getLoginUserProjecNameIn(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的数据权限
    	String projectNameIn="";
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	if(currentSession!=null&&currentSession.getAttribute("login_user_acct")!=null){//确保当前session有效
        		// Presence is checked on login_user_acct, but the value comes from
        		// login_user_data. If that attribute is missing, toString throws a
        		// NullPointerException, which the catch below rethrows.
        		projectNameIn=currentSession.getAttribute("login_user_data").toString();//获得登录用来的用户数据权限
        	}else{//回到登陆界面
        		String info="请先登录系统！";
        		request.setAttribute("info", info);
        		request.getRequestDispatcher("/WEB-ROOT/app/login/login.jsp").forward(request, response);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return projectNameIn;//返回登录用来的用户数据权限
	}
	
	/**
	 * 获取登录用户的所有数据的Json
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String getLoginUserProjecNameJson(HttpServletRequest request,HttpServletResponse response) throws Exception{
		//得到用户的数据权限json
    	String login_user_data_json="";
    	
    	HttpSession currentSession = request.getSession(false);
    	try{
        	// When a forward happens, the result stays the empty string.
        	if(currentSession!=null&&currentSession.getAttribute("login_user_data_json")!=null){//确保当前session有效
        		login_user_data_json=currentSession.getAttribute("login_user_data_json").toString();//获得登录用来的用户数据权限json
        	}else{//回到登陆界面
        		String info="请先登录系统！";
        		request.setAttribute("info", info);
        		request.getRequestDispatcher("/WEB-ROOT/app/login/login.jsp").forward(request, response);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
        
        return login_user_data_json;//返回登录用来的用户数据权限json
	}
	
	
	
	/**
	 * 设置所有系统菜单的todo值，程序启动时只执行一次
	 * @param sqlMap
	 */
	public static void setAllSysMenuNo(SqlMapClient sqlMap){
		// Any failure is only printed, and ALL_SYS_MENU keeps whatever it held before.
		try{
			//执行语句，查询出所有系统菜单的todo值
			HashMap<String,Object> where=new HashMap<String,Object>();
			where.put("menu_status", 1);//只获取有效的菜单
			List allMenuList=sqlMap.queryForList("UserManage.getAllSysMenu",where);
			// With no rows the array is not replaced, so on a first run ALL_SYS_MENU stays null.
			if(allMenuList!=null&&allMenuList.size()>0){
				ALL_SYS_MENU=new String[allMenuList.size()];
				for(int i=0;i<allMenuList.size();i++){
					// Only the menu_todo column of each row is kept, in the order the query
					// returns the rows.
					ALL_SYS_MENU[i]=((HashMap)allMenuList.get(i)).get("menu_todo").toString();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取登录用户所有的菜单权限
	 * @param sqlMap
	 * @param request
	 * @param response
	 * @return
	 */
	public static String[] getLoginUserAllMenu(SqlMapClient sqlMap,HttpServletRequest request,HttpServletResponse response){
        // Stays null when the query returns no rows or anything fails, so callers get null rather
        // than an empty array.
        String[] allMenu=null;
		try{
			HashMap<String,Object> where=new HashMap<String,Object>();
			where.put("menu_status", 1);//只获取有效的菜单
			where.put("login_user_acct", getLoginUserAcct(request,response));
			List allMenuList=null;
			//判断登录用户是否超级用户，超级用户则执行语句，查询所有菜单，否则执行语句，查询登录用户的权限菜单；
		    String userType=getLoginUserType(request,response);
		    // Type "1" gets every active menu through getAllSysMenu, the same query
		    // setAllSysMenuNo uses. Any other type gets only the menus that getUserMenuRights
		    // grants to the account.
		    if(userType!=null&&userType.equals("1")){
		    	allMenuList=sqlMap.queryForList("UserManage.getAllSysMenu",where);
		    }else{
		    	allMenuList=sqlMap.queryForList("UserManage.getUserMenuRights",where);
		    }

			if(allMenuList!=null&&allMenuList.size()>0){
				allMenu=new String[allMenuList.size()];
				for(int i=0;i<allMenuList.size();i++){
					allMenu[i]=((HashMap)allMenuList.get(i)).get("menu_todo").toString();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return allMenu;
	}
	
	/**
	 * 初始化登录用户的数据权限 ，该方法 非自动
	 * @param sqlMap
	 * @param request
	 * @param response
	 * @return
	 */
	public static String initLoginUserAllData(SqlMapClient sqlMap,HttpServletRequest request,HttpServletResponse response){
		// Builds a parenthesised list of quoted project names, shaped like an SQL IN list. Rows A
		// and B give "('A','B' )". No rows give "( ' '  )", a single blank item, so the list is
		// never empty.
		String allData="(";
		try{
			HashMap<String,Object> where=new HashMap<String,Object>();
			where.put("userId", getLoginUserId(request,response));//获取当前登录用户的id值
			List proList=null;
			//查询登录用户的权限内项目
		    proList=sqlMap.queryForList("UserManage.getUserDataRights",where);

			if(proList!=null&&proList.size()>0){
				for(int i=0;i<proList.size();i++){
					// While the text still equals "(" no name has been added yet, so the first
					// name gets no leading comma.
					if(allData.equals("(")){
						allData+="'"+((HashMap)proList.get(i)).get("projectName").toString()+"'";
					}else{
						allData+=","+"'"+((HashMap)proList.get(i)).get("projectName").toString()+"'";
					}
				}
			}else{
				allData+=" ' ' ";
			}
			allData+=" )";
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return allData;
	}
	
	/**
	 * 用户登录后,将用户所有的数据权限转成 json格式
	 * @param sqlMap
	 * @param request
	 * @param response
	 * @return
	 */
	public static String initLoginUserAllDataJson(SqlMapClient sqlMap,HttpServletRequest request,HttpServletResponse response){
		// On any failure, including a null list, the exception is printed and the empty string is
		// returned. The first append throws before json is assigned.
		String json="";
		try{
			HashMap<String,Object> where=new HashMap<String,Object>();
			where.put("userId", getLoginUserId(request,response));//获取当前登录用户的id值
			List proList=null;
			//查询登录用户的权限内项目
		    proList=sqlMap.queryForList("UserManage.getUserDataRights",where);
			
			// The result has the shape {totalProperty:N,root:[...]}, with totalProperty and root
			// left unquoted. For two project rows N is 2, and root holds both rows as JSON
			// objects.
			json+="{totalProperty:"+proList.size();
			//将项目列表转成json数组
			JSONArray jsonObj=JSONArray.fromObject(proList);
			json+=",root:"+jsonObj.toString();
			json+="}";
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 将所有数据权限转成json格式
	 */
	public static void setProjectNameData(HttpServletRequest request,HttpServletResponse response){
		try{
			List proList=null;
			String json="";
		    // Loads every project through ProjectNameData with an empty argument. Both the JSON
		    // text and the list are cached on Global, shared by all requests until this runs
		    // again.
		    proList=ProjectNameData.getProList("");//执行语句，查询所有项目
			
			json+="{totalProperty:"+proList.size();
			//将项目列表转成json数组
			JSONArray jsonObj=JSONArray.fromObject(proList);
			json+=",root:"+jsonObj.toString();
			json+="}";
			
			//将json格式数据保存到全局静态类中，Global.PROJECTNAME_DATA即为所有项目
			Global.PROJECTNAME_DATA=json;
			Global.PROJECTNAME_LIST=proList;//将项目名List对象也存储起来
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
}
