/*
 * Wraps iBATIS SqlMapClient queries for HTTP list requests. queryForPage reads start, limit, sort
 * and dir from the request, counts rows with the statement named sqlMapStr plus "Count", then
 * fetches one page and joins both into one JSON-like string. queryForList handles sorting the same
 * way but does no paging. The sort fragment is written into the caller's whereMap under "orderby",
 * so the call changes that map and the count statement receives the fragment too. Every failure is
 * printed and rethrown wrapped in a plain Exception.
 */
package app.pub.database;

import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class IbatisUtil {
	
	/**
	 * 功能描述：根据查询语句判断查询条数
	 * @param HashMap where  查询Map
	 * @param String sqlMapStr  执行语句
	 * @param SqlMapClient sqlMap
	 * @throws Exception
	 */
	public static int getPageNum(HashMap<String,Object> where,String sqlMapStr,SqlMapClient sqlMap) throws Exception{
		Object select_object=null;
		int pageNum=0;
		try {
			// A null query result fails in toString and is rethrown wrapped, so the count
			// statement must always return one numeric value.
			select_object=sqlMap.queryForObject(sqlMapStr, where);
			pageNum=Integer.parseInt(select_object.toString());
			return pageNum;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	public static String queryForPage(
			SqlMapClient sqlMap, HttpServletRequest request, HttpServletResponse response,
			HashMap whereMap, String sqlMapStr) throws Exception {
		int pagNum;
		String json = "";
		try{
			String start = request.getParameter("start");
			String limit = request.getParameter("limit");
			int index = 0;
			// Default window when paging parameters are absent: start at row 0 and return up to
			// Global.MAX_PAGE_SIZE rows.
			int pageSize = Global.MAX_PAGE_SIZE;
			// Paging applies only when both start and limit are sent. With either one missing, the
			// first MAX_PAGE_SIZE rows are returned.
			if (start != null && limit != null){
				index = Integer.parseInt(start);
				pageSize = Integer.parseInt(limit);
			}
			String sort = request.getParameter("sort"); //获取排序字段 
			String dir = request.getParameter("dir"); //获取DESC或ASC
			// 排序字段只允许字段名，方向只允许ASC/DESC，防止SQL注入
			if((sort != null && !sort.equals("")) && (dir != null && !dir.equals(""))
					&& sort.matches("[\\w.]+") && (dir.equalsIgnoreCase("asc") || dir.equalsIgnoreCase("desc"))){
				// Example: sort=name and dir=desc store "  name desc " under the orderby key.
				whereMap.put("orderby", "  " + sort + " " + dir + " ");
			}
			// Needs a mapped statement named sqlMapStr + "Count". For "User.list" that is
			// "User.listCount".
			pagNum = getPageNum(whereMap, sqlMapStr + "Count", sqlMap);
			
			// Keys are unquoted, so the result is a JavaScript object literal rather than strict
			// JSON, for example {totalProperty:25,root:[...]}.
			json = "{totalProperty:"+pagNum;
			// iBATIS skips index rows and returns at most pageSize rows. start=20 with limit=10
			// gives rows 21 to 30.
			List list = sqlMap.queryForList(sqlMapStr, whereMap, index, pageSize);
			JSONArray jsonObj=JSONArray.fromObject(list);
			json += ",root:" + jsonObj.toString();
			json += "}";
			return json;
		}catch (NumberFormatException e) {
			e.printStackTrace();
			throw new Exception(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}
	
	public static List queryForList(
			SqlMapClient sqlMap, HttpServletRequest request, HttpServletResponse response,
			HashMap whereMap, String sqlMapStr) throws Exception {
		List list = null;
		try{
			String sort = request.getParameter("sort"); //获取排序字段 
			String dir = request.getParameter("dir"); //获取DESC或ASC
			// 排序字段只允许字段名，方向只允许ASC/DESC，防止SQL注入
			if((sort != null && !sort.equals("")) && (dir != null && !dir.equals(""))
					&& sort.matches("[\\w.]+") && (dir.equalsIgnoreCase("asc") || dir.equalsIgnoreCase("desc"))){
				whereMap.put("orderby", "  " + sort + " " + dir + " ");
			}
			
			list = sqlMap.queryForList(sqlMapStr, whereMap);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}
	
	// 获取表最大主键值
		public static int getMaxIdByTabName(String tableName, SqlMapClient sqlMap) throws Exception {
			
			Object select_object=null;
			
			int maxId=0;
			try {
				
				HashMap<String,Object> where = new HashMap<String,Object>();
				where.put("tableName", tableName);
				select_object=sqlMap.queryForObject("Util.getMaxIdByTabName", where);
				// A null maximum, as from an empty table, leaves maxId at 0.
				if (select_object != null){
					maxId=Integer.parseInt(select_object.toString());
				}
				return maxId;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(e);
			}
		}
}
