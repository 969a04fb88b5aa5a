/*
 * Serves a logged-in user's menu tree. handleRequest opens a SqlMapClient, starts a transaction
 * and hands POST requests to postHandler. postHandler writes the JSON text from getJsonStore
 * straight to the response. getJsonStore loads the child rows of the "node" request parameter for
 * the login account, flags each row as a leaf or not from leaf_count, and serializes the list with
 * JSONArray. The two static helpers return lists instead of JSON: getTreeList1 uses another query,
 * and getTreeList2 starts at nowId "0" and attaches each row's children as innerList.
 */
package app.pub.tree;

import app.pub.database.DBUtils;
import app.pub.sysInfo.SysInfo;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class MenuTree extends SimpleFormController {
    /**
     * Returns null whenever the method is not POST or any step throws, since exceptions are
     * printed and not rethrown; closeSqlMap runs in finally even if getSqlMap failed and sqlMap is
     * still null.
     */
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView modelAndView = null;
        SqlMapClient sqlMap = null;
        try{
            sqlMap = DBUtils.getSqlMap(this.getClass());
            sqlMap.startTransaction();
            String method = request.getMethod();
            // GET requests are not handled; only POST produces output
            if(method != null && method.toLowerCase().equals("post")){
                modelAndView = postHandler(request, response, sqlMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DBUtils.closeSqlMap(sqlMap, "");
        }
        return modelAndView;
    }

    public ModelAndView postHandler(HttpServletRequest request, HttpServletResponse response, SqlMapClient sqlMap){
        PrintWriter pw = null;
        try{
            // The encoding is set before getWriter because the servlet API ignores
            // setCharacterEncoding once the writer has been obtained.
            response.setCharacterEncoding("utf-8");
            pw = response.getWriter();
            pw.write(getJsonStore(request, response, sqlMap));
        }catch (IOException ioe){
            ioe.printStackTrace();
            return null;
        }finally {
            if(pw != null)
                pw.close();
        }
        // Returning null tells Spring MVC that the response was already written, so no view is
        // resolved.
        return null;
    }

    public String getJsonStore(HttpServletRequest request, HttpServletResponse response, SqlMapClient sqlMap){
        // If anything throws, this empty string is sent as the body; an empty query result instead
        // serializes to "[]".
        String jsonStore = "";
        List list = null;
        try{
            HashMap hashMap = new HashMap();
            String node = request.getParameter("node");
            hashMap.put("nowId", node);
            hashMap.put("userAcct", SysInfo.getLoginUserAcct(request, response));
            list = sqlMap.queryForList("SystemManage.select_user_menu", hashMap);
            for(int i=0; i<list.size(); i++){
                HashMap mapAll = (HashMap)list.get(i);
                // leaf_count is compared as text, so a count of 3 gives "3" and leaf false, while
                // 0 gives "0" and leaf true; a row missing either column throws here and drops the
                // whole result.
                String leaf_count = mapAll.get("leaf_count").toString();
                String menu_todo = mapAll.get("menu_todo").toString();
                if(leaf_count != null && !leaf_count.equals("0")){
                    mapAll.put("leaf", false);
                }else{
                    mapAll.put("leaf", true);
                }
                mapAll.put("draggable", false);//是否可拖动
                // Puts the string form back over the raw column value, so the JSON carries
                // menu_todo as text.
                mapAll.put("menu_todo", menu_todo);
            }
            JSONArray json = JSONArray.fromObject(list);
            jsonStore = json.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonStore;
    }
    /* 查询树形结构 */
    public static List getTreeList1(HttpServletRequest request, HttpServletResponse response, SqlMapClient sqlMap){
        // Returned as null if the query throws; a failure partway through the loop returns the
        // list with only some rows annotated.
        List list = null;
        try{
            HashMap hashMap = new HashMap();
            String node = request.getParameter("node");
            hashMap.put("nowId", node);
            hashMap.put("userAcct", SysInfo.getLoginUserAcct(request, response));
            list = sqlMap.queryForList("SystemManage.select_user_menu1", hashMap);
            for(int i=0; i<list.size(); i++){
                HashMap mapAll = (HashMap)list.get(i);
                String leaf_count = mapAll.get("leaf_count").toString();
                String menu_todo = mapAll.get("menu_todo").toString();
                if(leaf_count != null && !leaf_count.equals("0")){
                    mapAll.put("leaf", false);
                }else{
                    mapAll.put("leaf", true);
                }
                mapAll.put("menu_todo", menu_todo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Ignores the node parameter and always begins at nowId "0", then runs one more query per row,
     * so 5 root rows cost 6 queries.
     */
    public static List getTreeList2(HttpServletRequest request, HttpServletResponse response, SqlMapClient sqlMap){
        List list = null;
        try{
            HashMap hashMap = new HashMap();
            hashMap.put("nowId", "0");
            hashMap.put("userAcct", SysInfo.getLoginUserAcct(request, response));
            list = sqlMap.queryForList("SystemManage.select_user_menu", hashMap);
            for(int i=0; i<list.size(); i++){
                HashMap mapAll = (HashMap)list.get(i);
                String isRoot = mapAll.get("leaf_count").toString();
                String menu_todo = mapAll.get("menu_todo").toString();
                String id = mapAll.get("id").toString();
                // A nonzero child count gives isRoot "0" and zero gives "1", stored as strings
                // unlike the boolean leaf flag elsewhere.
                if(isRoot != null && !isRoot.equals("0")){
                    mapAll.put("isRoot", "0");
                }else{
                    mapAll.put("isRoot", "1");
                }
                mapAll.put("menu_todo", menu_todo);
                // The same parameter map is reused, so userAcct carries over and only nowId
                // changes; the inner rows are attached raw, without leaf or menu_todo processing.
                hashMap.put("nowId", id);
                List listall = sqlMap.queryForList("SystemManage.select_user_menu", hashMap);
                mapAll.put("innerList", listall);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
}
