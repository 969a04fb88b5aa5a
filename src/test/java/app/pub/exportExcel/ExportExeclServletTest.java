/*
 * Requests the organisation export through the filter as a logged-in user and reads the returned
 * bytes back as a JXL workbook.
 */
package app.pub.exportExcel;

import static org.junit.Assert.*;

import app.pub.Web;

import java.io.ByteArrayInputStream;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class ExportExeclServletTest {

	@Test
	public void exportsTheOrganisations() throws Exception {
		MockHttpServletResponse response = Web.call("GET", "/WEB-ROOT/app/pub/exportExcel/exportExcel", Web.login("user1"), "flag", "orgManage");
		assertEquals("attachment; filename=orgManage.xls", response.getHeader("Content-Disposition"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		// The sheet has five rows: a header in row 0, then four organisations, the last being 开发组
		// with "2" in the third column.
		assertEquals(5, sheet.getRows());
		assertEquals("组织名称", sheet.getCell(1, 0).getContents());
		assertEquals("开发组", sheet.getCell(1, 4).getContents());
		assertEquals("2", sheet.getCell(2, 4).getContents());
		// An unknown flag gives an empty body instead of an error, and POST is handled the same
		// way as GET.
		assertEquals(0, Web.call("POST", "/WEB-ROOT/app/pub/exportExcel/exportExcel", Web.login("user1"), "flag", "other").getContentAsByteArray().length);
	}
}
