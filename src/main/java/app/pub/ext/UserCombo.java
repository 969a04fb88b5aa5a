/*
 * Returns a paged JSON list of users with deleteFlag 0, filtered by the userAcct parameter, when
 * called with flag=getAllUserList. handleRequest opens a database session, routes by flag and
 * closes the session in its finally block, which also runs after the early returns.
 * doGetAllUserList builds the filter map, lets IbatisUtil.queryForPage produce the JSON and writes
 * it to the response.
 */
package app.pub.ext;

import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class UserCombo extends SimpleFormController {

	public String success_view;
	public String fail_view;

	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SqlMapClient sqlMap = null;
		try {
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			String flag = request.getParameter("flag");
			System.out.println("flag====" + flag);
			if (flag == null) {
				// Without a flag, nothing is written and no view is returned. The finally block
				// still closes the session.
				return null;
			}
			if (flag.equals("getAllUserList")) {
				return doGetAllUserList(sqlMap, request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlMap != null) {
				DBUtils.closeSqlMap(sqlMap, this.getClass());
			}
		}
		return null;
	}

	public ModelAndView doGetAllUserList(SqlMapClient sqlMap,
			HttpServletRequest request, HttpServletResponse response) {
		String json;
		PrintWriter pw = null;
		try {
			String userAcct = request.getParameter("userAcct"); // 用户名称
			HashMap<String, Object> where = new HashMap<String, Object>();

			where.put("userAcct", userAcct);
			where.put("deleteFlag", "0");
			json = IbatisUtil.queryForPage(sqlMap, request, response, where,
					"UserManage.selectUserList");
			System.out.println("json====" + json);
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			pw.write(json);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				// Closing the writer ends the response body. The null return then tells Spring
				// that no view follows.
				pw.close();
			}
		}

		return null;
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
