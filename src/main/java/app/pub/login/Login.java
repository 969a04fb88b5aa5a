/*
 * Handles the login post. It refuses empty fields, then looks up the account and password pair
 * with "UserManage.getLoginUser". On a match it stores the user's identity, menu rights and data
 * rights in the session and sets the session timeout. Replies are written straight into the
 * response body as small JSON-like strings, and the method returns null so no view is rendered. A
 * transaction is started on the SQL map, and the map is handed back to DBUtils in finally whatever
 * the outcome.
 */
package app.pub.login;

import app.pub.conf.InitSystemConfig;
import app.pub.database.DBUtils;
import app.pub.sysInfo.SysInfo;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 用户登录
 */
public class Login extends SimpleFormController {

	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SqlMapClient sqlMap = null;
		PrintWriter pw = null;
		try {
			// The SQL map is fetched before the writer exists. If this throws, pw is still null,
			// so the catch writes no reply.
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			String userAcct = request.getParameter("userAcct");
			String userPass = request.getParameter("userPass");
			// Null and empty values are both refused before any query runs.
			if (userAcct == null || userAcct.equals("") || userPass == null || userPass.equals("")) {
				pw.write("{success:false,msg:'请输入帐号和密码！'}");
				return null;
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("userAcct", userAcct);
			where.put("userPass", userPass);
			HashMap user = (HashMap) sqlMap.queryForObject("UserManage.getLoginUser", where);
			if (user == null) {
				// The reply doesn't say which of the two values was wrong.
				pw.write("{success:false,msg:'帐号或密码错误！'}");
				return null;
			}
			//先保存用户信息，SysInfo的方法需要读取
			HttpSession session = request.getSession(true);
			// toString throws on a null column. The catch then writes the generic failure reply,
			// but any attributes already set stay in the session.
			session.setAttribute("login_user_acct", user.get("user_acct").toString());
			session.setAttribute("login_user_id", user.get("id").toString());
			session.setAttribute("login_user_name", user.get("user_name").toString());
			session.setAttribute("login_user_type", user.get("user_type").toString());
			//菜单权限及数据权限
			session.setAttribute("login_user_menu", SysInfo.getLoginUserAllMenu(sqlMap, request, response));
			session.setAttribute("login_user_data", SysInfo.initLoginUserAllData(sqlMap, request, response));
			session.setAttribute("login_user_data_json", SysInfo.initLoginUserAllDataJson(sqlMap, request, response));
			// MAX_INACTIVE_TIME is held as text, and a non-numeric value throws here after the
			// menu and data attributes have been stored.
			session.setMaxInactiveInterval(Integer.parseInt(InitSystemConfig.MAX_INACTIVE_TIME));
			SysInfo.setProjectNameData(request, response);
			pw.write("{success:true,msg:'登录成功！'}");
		} catch (Exception e) {
			e.printStackTrace();
			if (pw != null) pw.write("{success:false,msg:'登录失败！'}");
		} finally {
			// Closing the writer sends the reply. Both the success and failure paths rely on this.
			if (pw != null) pw.close();
			DBUtils.closeSqlMap(sqlMap, this.getClass());
		}
		return null;
	}
}
