/*
 * Calls the combo endpoints through Web. The organisation tree returns the children of one node,
 * and the user combo returns a page object with totalProperty and a root array. users prepends
 * flag=getAllUserList to the given pairs, and accts joins the user_acct values of root, each
 * followed by a comma.
 */
package app.pub.ext;

import static org.junit.Assert.*;

import app.pub.Web;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ExtTest {

	@Test
	public void orgChildren() throws Exception {
		JSONArray orgs = JSONArray.fromObject(Web.call("POST", "/WEB-ROOT/app/pub/ext/orgComboTree.do",
				Web.login("user1"), "node", "1").getContentAsString());
		// Node 1 has two children. The first, 技术部, has children of its own, so leaf is false; the
		// second is a leaf.
		assertEquals(2, orgs.size());
		assertEquals("技术部", orgs.getJSONObject(0).get("text"));
		assertEquals(false, orgs.getJSONObject(0).get("leaf"));
		assertEquals(true, orgs.getJSONObject(1).get("leaf"));
	}

	private static JSONObject users(MockHttpSession session, String... params) throws Exception {
		String[] all = new String[params.length + 2];
		all[0] = "flag";
		all[1] = "getAllUserList";
		System.arraycopy(params, 0, all, 2, params.length);
		return JSONObject.fromObject(Web.call("POST", "/WEB-ROOT/app/pub/ext/userCombo.do", session, all).getContentAsString());
	}

	private static String accts(JSONObject page) {
		String accts = "";
		for (int i = 0; i < page.getJSONArray("root").size(); i++) {
			accts += page.getJSONArray("root").getJSONObject(i).get("user_acct") + ",";
		}
		return accts;
	}

	@Test
	public void userListFilteredPagedSorted() throws Exception {
		MockHttpSession session = Web.login("admin");
		JSONObject page = users(session, "userAcct", "user");
		// userAcct=user matches only user1, not admin.
		assertEquals(1, page.getInt("totalProperty"));
		assertEquals("user1,", accts(page));
		// start is a zero-based offset. With descending order user1, admin, start=1 and limit=1
		// give admin, while totalProperty still counts both.
		page = users(session, "start", "1", "limit", "1", "sort", "user_acct", "dir", "desc");
		assertEquals(2, page.getInt("totalProperty"));
		assertEquals("admin,", accts(page));
		assertEquals("admin,user1,", accts(users(session, "sort", "user_acct", "dir", "asc")));
	}

	@Test
	public void pagingNeedsStartAndLimitAndSortNeedsAColumnName() throws Exception {
		MockHttpSession session = Web.login("admin");
		// start without limit doesn't page. A sort value that isn't a bare column name, or a dir
		// with extra characters, is ignored, and the default order admin, user1 comes back.
		assertEquals("admin,user1,", accts(users(session, "start", "1")));
		assertEquals("admin,user1,", accts(users(session, "sort", "id desc,(select 1)", "dir", "desc")));
		assertEquals("admin,user1,", accts(users(session, "sort", "user_acct", "dir", "desc;")));
	}
}
