/*
 * Fetches the menu tree one level at a time by posting a node id, as user1 and as admin, and
 * checks the returned ids, leaf and draggable flags and link targets. It then calls getTreeList1
 * and getTreeList2 directly with the SqlMap and checks the size and nesting of the lists.
 */
package app.pub.tree;

import static org.junit.Assert.*;

import app.pub.Web;
import app.pub.database.DBUtils;

import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class MenuTreeTest {
	private static final String URL = "/WEB-ROOT/app/pub/tree/menuTree.do";

	/**
	 * Concatenates ids with a trailing comma each, e.g. "1,2,".
	 */
	private static String ids(JSONArray menus) {
		String ids = "";
		for (int i = 0; i < menus.size(); i++) {
			ids += menus.getJSONObject(i).getInt("id") + ",";
		}
		return ids;
	}

	@Test
	public void userMenusLevelByLevel() throws Exception {
		MockHttpSession user = Web.login("user1");
		JSONArray top = JSONArray.fromObject(Web.call("POST", URL, user, "node", "0").getContentAsString());
		assertEquals("1,2,", ids(top));
		assertEquals(false, top.getJSONObject(0).get("leaf"));
		assertEquals(false, top.getJSONObject(0).get("draggable"));
		JSONArray sub = JSONArray.fromObject(Web.call("POST", URL, user, "node", "1").getContentAsString());
		assertEquals("12,", ids(sub));
		assertEquals(true, sub.getJSONObject(0).get("leaf"));
		assertEquals("/WEB-ROOT/app/pub/file/uploadFile/uploadFile.do", sub.getJSONObject(0).get("menu_todo"));
		// Admin sees 11, 12 and 13 under node 1 while user1 sees only 12, so children depend on
		// the logged-in user.
		assertEquals("11,12,13,", ids(JSONArray.fromObject(Web.call("POST", URL, Web.login("admin"), "node", "1").getContentAsString())));
		// A GET gets an empty body; only POST returns the tree.
		assertEquals("", Web.call("GET", URL, user, "node", "0").getContentAsString());
	}

	@Test
	public void treeLists() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		List list = MenuTree.getTreeList1(Web.request("POST", URL, Web.login("user1"), "node", "2"), response, DBUtils.getSqlMap());
		assertEquals(2, list.size());
		assertEquals(true, ((HashMap) list.get(0)).get("leaf"));
		// Without a node parameter, getTreeList2 returns two top entries, each with an innerList
		// of three children.
		list = MenuTree.getTreeList2(Web.request("POST", URL, Web.login("admin")), response, DBUtils.getSqlMap());
		assertEquals(2, list.size());
		HashMap first = (HashMap) list.get(0);
		assertEquals("0", first.get("isRoot"));
		assertEquals(3, ((List) first.get("innerList")).size());
		assertEquals(3, ((List) ((HashMap) list.get(1)).get("innerList")).size());
	}
}
