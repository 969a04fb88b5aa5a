/*
 * Runs raw SQL over plain JDBC against a local MySQL database and turns result sets into
 * Properties or HashMap rows keyed by column label, with SQL NULL stored as an empty string.
 * getConnection turns auto-commit off, so changes made through updateSQL or updatePreparedSQL stay
 * uncommitted until the caller commits, and the caller also owns closing the connection. Each
 * query method creates its own Statement and closes it, along with its ResultSet, in finally when
 * conn is non-null. getSingleDoc, getMultDoc and getMultMap print errors and return what they have
 * built so far, while isDB, getSEQ and both getPageDoc overloads throw.
 */
package app.pub.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class SqlTool {
	/**
	 * 获取数据库连接对象
	 * 
	 * @param database
	 * @return
	 */
	public static Connection getConnection(String database, String id, String pass) {
		Connection connect = null;
		try {
			// Loads the MySQL driver class by name so DriverManager can find it. Any failure here
			// or in connecting is printed and null is returned, so callers must check for null.
			Class.forName("com.mysql.jdbc.Driver");
			// The database name is appended to the URL path, and the URL parameters set the
			// session character encoding to gb2312.
			connect = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + database + "?useUnicode=true&characterEncoding=gb2312", id, pass);
			// With auto-commit off, inserts and updates through this connection become permanent
			// only when the caller commits.
			connect.setAutoCommit(false);
			return connect;
		} catch (ClassNotFoundException ek) {
			System.out.print("建立桥接器出错：" + ek);
			ek.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询单行数据 查询出来的结果放到Properties对象中
	 * 
	 * @param qurSql
	 * @param conn
	 * @return
	 */
	public static Properties getSingleDoc(String qurSql, Connection conn) {

		Statement stmt = null;
		ResultSet rs = null;

		Properties innerprop = new Properties();
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(qurSql); // 从数据库获取数据
			ResultSetMetaData rsmd = rs.getMetaData(); // 获取数据库结构
			int nowColumn = rsmd.getColumnCount(); // 获取要操作的表的字段数
			// Only the first row is read, and any later rows are ignored.
			if (rs.next()) {
				// isNull is "0" when a row was found and "1" otherwise. In both cases every column
				// label is present as a key, so callers can read fields without a null check. A
				// column labelled isNull would overwrite this flag.
				innerprop.setProperty("isNull", "0");// 主要判断是否为空
				for (int i = 0; i < nowColumn; i++) {  
					String column_value = rs.getString(i + 1);
					if (column_value == null) {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), ""); // 获取字段值
					} else {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), column_value); // 获取字段值
					}
				}
				return innerprop;
			} else {
				innerprop.setProperty("isNull", "1");
				for (int i = 0; i < nowColumn; i++) {
					innerprop.setProperty(rsmd.getColumnLabel(i + 1), ""); // 获取字段值
				}
			}

		} catch (Exception ex) {
			// After a query error the returned Properties may lack the isNull key and some or all
			// column keys.
			ex.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					if (rs != null) rs.close();
					rs = null;
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return innerprop;
	}

	/**
	 * 查询多行数据 将多条记录封装到ArrayList里 ArrayList中存放Properties对象
	 * 
	 * @param qurSql
	 * @param conn
	 * @return
	 */
	public static ArrayList getMultDoc(String qurSql, Connection conn) {
		Statement stmt = null;
		ResultSet rs = null;
		Properties innerprop = null;
		// Each row gets its own Properties, and failures return the rows collected before the
		// error.
		ArrayList returnArr = new ArrayList();
		try {
			System.out.println("qurSql====" + qurSql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(qurSql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int nowColumn = rsmd.getColumnCount();
			// Columns that share a label collapse to one key, and the later column's value wins.
			while (rs.next()) {
				innerprop = new Properties();
				for (int i = 0; i < nowColumn; i++) {
					String column_value = rs.getString(i + 1);
					if (column_value == null) {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), "");// 设置key
					} else {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), column_value);// 设置key
					}
				}
				returnArr.add(innerprop);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (conn != null) {

					if (rs != null) rs.close();
					rs = null;
					stmt.close();
					stmt = null;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return returnArr;
	}
	/**
	 * 查询多行数据 将多条记录封装到ArrayList里 ArrayList中存放Map对象
	 * 
	 * @param qurSql
	 * @param conn
	 * @return
	 */
	public static ArrayList getMultMap(String qurSql, Connection conn) {
		Statement stmt = null;
		ResultSet rs = null;
		HashMap innerprop = null;
		ArrayList returnArr = new ArrayList();
		try {
			System.out.println("qurSql====" + qurSql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(qurSql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int nowColumn = rsmd.getColumnCount();
			while (rs.next()) {
				// Values are the Strings from getString, with NULL mapped to "" as in getMultDoc.
				// Only the container type differs.
				innerprop = new HashMap();
				for (int i = 0; i < nowColumn; i++) {
					String column_value = rs.getString(i + 1);
					if (column_value == null) {
						innerprop.put(rsmd.getColumnLabel(i + 1), "");// 设置key
					} else {
						innerprop.put(rsmd.getColumnLabel(i + 1), column_value);// 设置key
					}
				}
				returnArr.add(innerprop);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (conn != null) {

					if (rs != null) rs.close();
					rs = null;
					stmt.close();
					stmt = null;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return returnArr;
	}
	/**
	 * 作用：判断查询结果第一行第一列的值是否大于0
	 * 
	 * @param qurSql
	 * @param conn
	 * @return
	 */
	public static boolean isDB(String qurSql, Connection conn) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		boolean bReturn = false;
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(qurSql); // 执行查询

			// Returns false when there is no row, or when the first column is 0 or negative. A
			// failed query is thrown to the caller.
			if (rs.next()) {
				if (rs.getInt(1) > 0)
					bReturn = true;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (conn != null) {
					if (rs != null) rs.close();
					rs = null;
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bReturn;

	}

	/**
	 * 作用：执行更新的操作
	 * 
	 * @param qurSql
	 * @param conn
	 * @return
	 */
	public static boolean updateSQL(String qurSql, Connection conn)
			throws Exception {
		Statement stmt = null;
		boolean returnBool = false;
		try {
			
			stmt = conn.createStatement();
			// executeUpdate returns the affected row count, so an update that matches no rows
			// returns false just as a swallowed failure does.
			int i = stmt.executeUpdate(qurSql);
			
			if (i > 0) {
				returnBool = true;
			}

		} catch (Exception ex) {
			// With auto-commit off, this rolls back all uncommitted work on the connection, not
			// just this statement. The error is then printed and false is returned.
			conn.rollback();
			ex.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return returnBool;
	}

	public static boolean updatePreparedSQL(String qurSql, ArrayList parameterArr, Connection conn) {
		PreparedStatement stmt = null;
		boolean returnBool = false;
		try {

			stmt = conn.prepareStatement(qurSql);
			// Parameters bind in list order to placeholders 1, 2 and so on. If the list size does
			// not match the number of ? marks, the failure is printed and false is returned.
			for(int i=0;i<parameterArr.size();i++){
				stmt.setObject(i+1, parameterArr.get(i));
			}
			int i = stmt.executeUpdate();
			if (i > 0) {
				returnBool = true;
			}

		} catch (Exception ex) {
			// Unlike updateSQL, a failure here does not roll back the connection.
			ex.printStackTrace();
		} finally {
			try {
				if (conn != null) {

					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return returnBool;
	}

	/*==============
	 作用：获取某表的记录数
	================*/
	public static int getSEQ(String table_name, Connection conn)
			throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		int row_len = 0;
		try {
			String qurSql = " select count(*) as row_len from " + table_name;
			stmt = conn.createStatement();
			rs = stmt.executeQuery(qurSql);
			// count(*) always yields exactly one row, so row_len becomes the table's total row
			// count.
			if (rs.next()) {
				// A failed count is thrown to the caller, not returned as 0.
				row_len = rs.getInt(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (conn != null) {

					stmt.close();
					stmt = null;

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return row_len;

	}

	/*==============
	 作用：返回分页数据，第一项为分页信息
	================*/

	public static ArrayList getPageDoc(int nowPage, int pageNum,
			String maxPageSql, String nowPageSql, Connection conn)
			throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList returnArr = new ArrayList();
		try {
			stmt = conn.createStatement();

			rs = stmt.executeQuery(maxPageSql);
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			// The page count rounds up. A count of 25 with pageNum 10 gives pages 3 and lastNum 5.
			// A pageNum of 0 throws ArithmeticException here, which surfaces as the fixed paging
			// error.
			int pages = count / pageNum;
			int lastNum = count % pageNum;
			if (lastNum > 0)
				pages++;
			// A page past the end is clamped to the last page, so nowPage 7 with 3 pages becomes
			// 3.
			if (nowPage > pages)
				nowPage = pages;
			int startNum = (nowPage - 1) * pageNum;
			int endNum = 0;
			// Full pages take pageNum rows, and the last page takes lastNum rows when the count
			// does not divide evenly. For count 25, page 2 spans 10 to 20 and page 3 spans 20 to
			// 25. For count 20, page 2 falls to the else branch and spans 10 to 20.
			if (nowPage < pages) {
				endNum = startNum + pageNum;
			} else if ((nowPage == pages && lastNum > 0) || pages == 0) {
				endNum = startNum + lastNum;
			} else {
				endNum = startNum + pageNum;
			}
			// The first list element is this summary, so data rows start at index 1. All its
			// values are stored as strings.
			Properties pageprop = new Properties();
			pageprop.setProperty("count", count + "");
			pageprop.setProperty("pages", pages + "");
			pageprop.setProperty("nowPage", nowPage + "");
			pageprop.setProperty("pageNum", pageNum + "");
			pageprop.setProperty("nowNum", (endNum - startNum) + "");
			returnArr.add(pageprop);
			// With no rows only the summary is returned. The limit query is skipped here, and
			// startNum would be negative at this point.
			if(pages==0){
				return returnArr;
			}
			// MySQL's limit skips startNum rows and keeps the next endNum-startNum. Example:
			// limit 30,3 gives rows 31 to 33.
			String finalSql = nowPageSql
					+ " limit " + startNum
					+ "," + (endNum - startNum);

			rs = stmt.executeQuery(finalSql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int nowColumn = rsmd.getColumnCount();
			int index = 1;

			while (rs.next()) {

				Properties innerprop = new Properties();

				// The 2nd, 4th and later even-numbered rows get "tr_bgt", and the others get an
				// empty string. A column labelled tr_bg would overwrite this value.
				String tr_bg = "";
				if (index % 2 == 0)
					tr_bg = "tr_bgt";
				index++;
				innerprop.setProperty("tr_bg", tr_bg);

				for (int i = 0; i < nowColumn; i++) {
					if (rs.getString(i + 1) == null) {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), "");// 设置key
					} else {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), rs.getString(i + 1));
					}
				}
				returnArr.add(innerprop);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// The underlying cause is only printed, and callers receive this fixed message
			// instead.
			throw new Exception("分页信息获取出错");
		} finally {
			try {

				if (conn != null) {
					if (rs != null) rs.close();
					rs = null;
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return returnArr;
	}

	/*==============
	 作用：返回分页数据（带排序语句），第一项为分页信息
	================*/

	public static ArrayList getPageDoc(int nowPage, int pageNum,
			String maxPageSql, String nowPageSql, String orderSql,
			Connection conn) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList returnArr = new ArrayList();
		try {
			stmt = conn.createStatement();

			rs = stmt.executeQuery(maxPageSql);
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			// Uses the same paging arithmetic as the overload without orderSql. orderSql must be a
			// complete clause such as "order by id desc", because it is placed between nowPageSql
			// and the limit.
			int pages = count / pageNum;
			int lastNum = count % pageNum;
			if (lastNum > 0)
				pages++;
			if (nowPage > pages)
				nowPage = pages;
			int startNum = (nowPage - 1) * pageNum;
			int endNum = 0;
			if (nowPage < pages) {
				endNum = startNum + pageNum;
			} else if ((nowPage == pages && lastNum > 0) || pages == 0) {
				endNum = startNum + lastNum;
			} else {
				endNum = startNum + pageNum;
			}
			Properties pageprop = new Properties();
			pageprop.setProperty("count", count + "");
			pageprop.setProperty("pages", pages + "");
			pageprop.setProperty("nowPage", nowPage + "");
			pageprop.setProperty("pageNum", pageNum + "");
			pageprop.setProperty("nowNum", (endNum - startNum) + "");
			returnArr.add(pageprop);
			if(pages==0){
				return returnArr;
			}
			// orderSql comes before the limit, so the page window follows the requested order.
			String finalSql = nowPageSql + " " + orderSql
					+ " limit " + startNum + ","
					+ (endNum - startNum);
			System.out.println("finalSql>>>>>>>>" + finalSql);

			rs = stmt.executeQuery(finalSql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int nowColumn = rsmd.getColumnCount();
			int index = 1;

			while (rs.next()) {

				Properties innerprop = new Properties();

				String tr_bg = "";
				if (index % 2 == 0)
					tr_bg = "tr_bgt";
				index++;
				innerprop.setProperty("tr_bg", tr_bg);

				for (int i = 0; i < nowColumn; i++) {
					if (rs.getString(i + 1) == null) {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), "");// 设置key
					} else {
						innerprop.setProperty(rsmd.getColumnLabel(i + 1), rs.getString(i + 1));
					}
				}
				returnArr.add(innerprop);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("分页信息获取出错");
		} finally {
			// Unlike the other overload, errors while closing here are ignored without being
			// printed.
			try {

				if (conn != null) {
					if (rs != null) rs.close();
					rs = null;
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
			}

		}

		return returnArr;
	}
}
