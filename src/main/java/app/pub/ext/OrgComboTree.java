/*
 * Answers tree requests with the child organizations of one node as a JSON array. handleRequest
 * opens a database session and passes only POST requests to postHandler, which writes the string
 * built by getJsonStore in UTF-8. Any other method gets a null view and no body. The session is
 * closed in handleRequest's finally block after the body has been written.
 */
package app.pub.ext;

import app.pub.database.DBUtils;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class OrgComboTree extends SimpleFormController {

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) {
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;

		try {
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();

			String method = request.getMethod();
			if (method == null || !method.toLowerCase().equals("get")) {

				if (method != null && method.toLowerCase().equals("post")) {
					modelAndView = postHandler(request, response, sqlMap);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeSqlMap(sqlMap, "");
		}

		// A null ModelAndView tells Spring the response was handled here and no view is rendered.
		return modelAndView;
	}

	public ModelAndView postHandler(HttpServletRequest request,
			HttpServletResponse response, SqlMapClient sqlMap) {
		try {
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(getJsonStore(request, response, sqlMap));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getJsonStore(HttpServletRequest request,
			HttpServletResponse response, SqlMapClient sqlMap) {
		String jsonStore = "";

		List list = null;

		try {
			HashMap map = new HashMap();

			String node = request.getParameter("node");

			map.put("nowId", node);
			list = sqlMap.queryForList("OrganizeManage.getSubOrgTree", map);
			for (int i = 0; i < list.size(); i++) {

				HashMap innerMap = (HashMap) list.get(i);
				// Every row must carry subNodeCount, since toString is called on it. A count of 3
				// gives leaf false, and a count of 0 gives leaf true.
				String subNodeCount = innerMap.get("subNodeCount").toString();
				if (subNodeCount != null && !subNodeCount.equals("0")) {
					innerMap.put("leaf", false);
				} else {
					innerMap.put("leaf", true);
				}
				innerMap.put("draggable", false);
			}
			// Each row map, including the added leaf and draggable keys, is serialized as one
			// object of the array.
			JSONArray json = JSONArray.fromObject(list);
			jsonStore = json.toString();
			System.out.println("jsonStore====" + jsonStore);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If the query or the serialization throws, the empty initial string is returned and
		// written as the body.
		return jsonStore;
	}
}
