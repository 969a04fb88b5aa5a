package app.pub.file.uploadFile;

import static org.junit.Assert.*;

import app.pub.Web;
import app.pub.conf.InitSystemConfig;
import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;

import java.io.File;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class UploadFileTest {
	private static final String URL = "/WEB-ROOT/app/pub/file/uploadFile/uploadFile.do";

	private static int maxId() throws Exception {
		return IbatisUtil.getMaxIdByTabName("upload_file_info", DBUtils.getSqlMap());
	}

	@Test
	public void formsForAddAndUpdate() throws Exception {
		MockHttpSession session = Web.login("user1");
		assertEquals("/WEB-ROOT//pub/file/uploadFile/uploadFile4Add.jsp", Web.call("GET", URL, session).getForwardedUrl());
		MockHttpServletRequest request = Web.request("GET", URL, session, "docId", "7");
		assertEquals("/WEB-ROOT//pub/file/uploadFile/uploadFile4Update.jsp", Web.send(request).getForwardedUrl());
		assertEquals("7", request.getAttribute("docId"));
	}

	@Test
	public void uploadTwoFilesThenListThem() throws Exception {
		MockHttpSession session = Web.login("user1");
		String stamp = "" + System.nanoTime();
		String body = "";
		for (int i = 1; i <= 2; i++) {
			body += "--BND\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\dir\\f" + i + "_" + stamp
					+ ".txt\"\r\nContent-Type: text/plain\r\n\r\n" + stamp.substring(0, i) + "\r\n";
		}
		MockHttpServletRequest request = Web.request("POST", URL, session, "flag", "uploadFile");
		request.setContentType("multipart/form-data; boundary=BND");
		request.setContent((body + "--BND--\r\n").getBytes("UTF-8"));
		MockHttpServletResponse response = Web.send(request);
		JSONObject answer = JSONObject.fromObject(response.getContentAsString());
		assertEquals(true, answer.get("success"));
		String ids = answer.getString("uploadFileIdStr");
		assertEquals((maxId() - 1) + "," + maxId(), ids);
		assertEquals("12".length(), new File(InitSystemConfig.UPLOAD_FILE_PATH + "f2_" + stamp + ".txt").length());

		JSONObject list = JSONObject.fromObject(Web.call("POST", URL, session, "flag", "getJsonStore", "docId", ids).getContentAsString());
		assertEquals(2, list.getInt("totalProperty"));
		assertEquals("f1_" + stamp + ".txt", list.getJSONArray("root").getJSONObject(0).get("fileName"));
		assertEquals("user1", list.getJSONArray("root").getJSONObject(1).get("uploader"));
		list = JSONObject.fromObject(Web.call("POST", URL, session, "flag", "getJsonStore", "docId", ids,
				"start", "1", "limit", "1").getContentAsString());
		assertEquals(1, list.getJSONArray("root").size());
		assertEquals("f2_" + stamp + ".txt", list.getJSONArray("root").getJSONObject(0).get("fileName"));
	}

	@Test
	public void notMultipartFailsAndWritesNothing() throws Exception {
		int before = maxId();
		String answer = Web.call("POST", URL, Web.login("user1"), "flag", "uploadFile").getContentAsString();
		assertEquals("{'failure':true,'msg':'上传文件失败'}", answer);
		assertEquals(before, maxId());
	}
}
