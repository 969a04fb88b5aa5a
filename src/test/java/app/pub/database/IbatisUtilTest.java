/*
 * Checks IbatisUtil against the user list and sys_org. It covers ordering built from the sort and
 * dir parameters, and the largest id of a table.
 */
package app.pub.database;

import static org.junit.Assert.*;

import app.pub.Web;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class IbatisUtilTest {

	@Test
	public void listSortedWhenSortAndDirAreValid() throws Exception {
		HashMap where = new HashMap();
		where.put("deleteFlag", "0");
		// With dir=DESC user1 sorts before admin. With dir=down admin comes first, so that value
		// doesn't give descending order.
		List list = IbatisUtil.queryForList(DBUtils.getSqlMap(), Web.request("POST", "/x.do", null, "sort", "user_acct", "dir", "DESC"),
				new MockHttpServletResponse(), where, "UserManage.selectUserList");
		assertEquals("user1", ((HashMap) list.get(0)).get("user_acct"));
		where.remove("orderby");
		list = IbatisUtil.queryForList(DBUtils.getSqlMap(), Web.request("POST", "/x.do", null, "sort", "user_acct", "dir", "down"),
				new MockHttpServletResponse(), where, "UserManage.selectUserList");
		assertEquals("admin", ((HashMap) list.get(0)).get("user_acct"));
	}

	@Test
	public void maxIdIsZeroForAnEmptyTable() throws Exception {
		// sys_org's largest id is 4, and a new table with no rows gives 0. The table is dropped in
		// finally even when the assertion fails.
		assertEquals(4, IbatisUtil.getMaxIdByTabName("sys_org", DBUtils.getSqlMap()));
		Connection conn = SqlTool.getConnection("pub", "pub", "pub");
		try {
			SqlTool.updateSQL("create table ibatis_t (id int)", conn);
			assertEquals(0, IbatisUtil.getMaxIdByTabName("ibatis_t", DBUtils.getSqlMap()));
		} finally {
			SqlTool.updateSQL("drop table ibatis_t", conn);
			conn.close();
		}
	}
}
