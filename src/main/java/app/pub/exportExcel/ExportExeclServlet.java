/*
 * Streams the organization list as an Excel download when the request carries flag=orgManage, for
 * both GET and POST. doPost opens a database session through DBUtils, runs the
 * OrganizeManage.getAllOrg query and writes a JXL workbook straight into the response output
 * stream. The session is closed in the finally block whether or not the export succeeds.
 */
package app.pub.exportExcel;

import app.pub.database.DBUtils;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportExeclServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET takes the same path as POST, so a plain link can trigger the download.
		this.doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		SqlMapClient sqlMap = null;
		try{
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			String flag = request.getParameter("flag");
			if(flag!=null){
				if(flag.equals("orgManage")){//导出组织机构
					List list = sqlMap.queryForList("OrganizeManage.getAllOrg", new HashMap());
					response.setContentType("application/vnd.ms-excel");
					response.setHeader("Content-Disposition", "attachment; filename=orgManage.xls");
					WritableWorkbook book = Workbook.createWorkbook(response.getOutputStream());
					WritableSheet sheet = book.createSheet("组织机构", 0);
					String[] titles = new String[]{"编号", "组织名称", "上级编号"};
					// keys[j] fills the column headed by titles[j], so both arrays must keep the
					// same length and order.
					String[] keys = new String[]{"id", "org_name", "parent_id"};
					for(int j=0;j<titles.length;j++){
						sheet.addCell(new Label(j, 0, titles[j]));
					}
					for(int i=0;i<list.size();i++){
						HashMap row = (HashMap)list.get(i);
						for(int j=0;j<keys.length;j++){
							// Data rows start at row 1, below the header, so two results fill rows
							// 0 to 2. A key missing from a row is written as the text "null" by
							// String.valueOf.
							sheet.addCell(new Label(j, i+1, String.valueOf(row.get(keys[j]))));
						}
					}
					// write() emits the added cells to the response stream, and close() then
					// finishes the workbook.
					book.write();
					book.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeSqlMap(sqlMap, this.getClass());
		}
	}
}
