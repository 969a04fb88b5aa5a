/*
 * Runs SqlTool against a MySQL connection. It covers single-row and multi-row reads, updates that
 * report success as a boolean, getSEQ, and paging. The first test uses a real table that it drops
 * in finally; the paging test uses a temporary table that goes away with the connection.
 */
package app.pub.database;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class SqlToolTest {

	@Test
	public void queriesAndUpdatesOnMysql() throws Exception {
		Connection conn = SqlTool.getConnection("pub", "pub", "pub");
		try {
			SqlTool.updateSQL("create table sqltool_t (id int primary key, name varchar(10))", conn);
			// Parameters bind in list order, four values for two rows, and null binds as SQL NULL.
			assertTrue(SqlTool.updatePreparedSQL("insert into sqltool_t values (?, ?), (?, ?)", new ArrayList(Arrays.asList(1, "一", 2, null)), conn));
			Properties row = SqlTool.getSingleDoc("select id, name from sqltool_t where id = 2", conn);
			// isNull is "0" when a row was found, and a NULL column reads as "".
			assertEquals("0", row.get("isNull"));
			assertEquals("", row.get("name"));
			row = SqlTool.getSingleDoc("select id, name from sqltool_t where id = 3", conn);
			// With no row, isNull is "1" and the requested columns still read as "".
			assertEquals("1", row.get("isNull"));
			assertEquals("", row.get("id"));
			// Both methods give the same printed rows, with NULL shown as empty.
			assertEquals("[{name=一, id=1}, {name=, id=2}]", SqlTool.getMultDoc("select id, name from sqltool_t order by id", conn).toString());
			assertEquals("[{name=一, id=1}, {name=, id=2}]", SqlTool.getMultMap("select id, name from sqltool_t order by id", conn).toString());
			// count(*) returns a row in both cases, so isDB looks at the value: a count of 2 gives
			// true and a count of 0 gives false.
			assertTrue(SqlTool.isDB("select count(*) from sqltool_t", conn));
			assertFalse(SqlTool.isDB("select count(*) from sqltool_t where id > 5", conn));
			assertEquals(2, SqlTool.getSEQ("sqltool_t", conn));
			assertTrue(SqlTool.updateSQL("update sqltool_t set name = 'x' where id = 2", conn));
			// A failing update returns false instead of throwing. The next line expects 0 from
			// getSEQ, so the failure also rolled back the uncommitted inserts on this connection.
			assertFalse(SqlTool.updateSQL("update sqltool_t set nope = 1", conn));
			assertEquals(0, SqlTool.getSEQ("sqltool_t", conn));//未提交的插入已回滚
			assertTrue(SqlTool.updatePreparedSQL("insert into sqltool_t values (?, ?)", new ArrayList(Arrays.asList(1, "a")), conn));
			// After that rollback id 1 was free, so the first insert succeeds and the duplicate
			// key makes the second return false.
			assertFalse(SqlTool.updatePreparedSQL("insert into sqltool_t values (?, ?)", new ArrayList(Arrays.asList(1, "dup")), conn));
		} finally {
			// Rolling back first clears any open work, and "if exists" covers a create that never
			// ran.
			conn.rollback();
			SqlTool.updateSQL("drop table if exists sqltool_t", conn);
			conn.close();
		}
	}

	/**
	 * Element 0 of a page holds count, pages, nowPage and nowNum, and the rows follow it. page
	 * renders them as, for example, "7/3/1/3:1,2,3,".
	 */
	private static String page(ArrayList page) {
		String ids = "";
		for (int i = 1; i < page.size(); i++) {
			ids += ((Properties) page.get(i)).get("id") + ",";
		}
		Properties info = (Properties) page.get(0);
		return info.get("count") + "/" + info.get("pages") + "/" + info.get("nowPage") + "/" + info.get("nowNum") + ":" + ids;
	}

	@Test
	public void pagesOnMysql() throws Exception {
		Connection conn = SqlTool.getConnection("pub", "pub", "pub");
		try {
			conn.createStatement().execute("create temporary table t (id int)");
			conn.createStatement().execute("insert into t values (1), (2), (3), (4), (5), (6), (7)");
			String count = "select count(*) from t";
			// Seven rows at three per page make three pages, and the last page holds one row.
			assertEquals("7/3/1/3:1,2,3,", page(SqlTool.getPageDoc(1, 3, count, "select id from t order by id", conn)));
			assertEquals("7/3/2/3:4,5,6,", page(SqlTool.getPageDoc(2, 3, count, "select id from t order by id", conn)));
			assertEquals("7/3/3/1:7,", page(SqlTool.getPageDoc(3, 3, count, "select id from t order by id", conn)));
			// A page past the end, here 9, is clamped to the last page, 3.
			assertEquals("7/3/3/1:7,", page(SqlTool.getPageDoc(9, 3, count, "select id from t order by id", conn)));
			// Passing the order clause separately sorts before slicing: 7,6,5 is page 1 and 4,3,2
			// is page 2.
			assertEquals("7/3/2/3:4,3,2,", page(SqlTool.getPageDoc(2, 3, count, "select id from t", "order by id desc", conn)));
			// With no rows every figure is 0 and no rows follow the info element.
			assertEquals("0/0/0/0:", page(SqlTool.getPageDoc(1, 3, count + " where id > 9", "select id from t where id > 9", conn)));
			// The second row on the page carries tr_bg = "tr_bgt".
			assertEquals("tr_bgt", ((Properties) SqlTool.getPageDoc(1, 3, count, "select id from t order by id", conn).get(2)).get("tr_bg"));
		} finally {
			conn.close();
		}
	}
}
