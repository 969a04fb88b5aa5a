/*
 * Drives the upload controller at URL through Web as user1. It covers the add and update forms,
 * multipart uploads, listing stored files as a JSON page, and refused uploads. maxId reads the
 * highest id in upload_file_info, and the tests compare it before and after to tell whether rows
 * were written. Multipart bodies are built by hand in upload.
 */
package app.pub.file.uploadFile;

import static org.junit.Assert.*;

import app.pub.Web;
import app.pub.conf.InitSystemConfig;
import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;

import java.io.File;
import java.nio.file.Files;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class UploadFileTest {
	private static final String URL = "/WEB-ROOT/app/pub/file/uploadFile/uploadFile.do";

	private static int maxId() throws Exception {
		return IbatisUtil.getMaxIdByTabName("upload_file_info", DBUtils.getSqlMap());
	}

	@Test
	public void formsForAddAndUpdate() throws Exception {
		MockHttpSession session = Web.login("user1");
		// With no docId the GET forwards to the add form, and with a docId to the update form. The
		// doubled slash is part of the forwarded URL as built.
		assertEquals("/WEB-ROOT//pub/file/uploadFile/uploadFile4Add.jsp", Web.call("GET", URL, session).getForwardedUrl());
		MockHttpServletRequest request = Web.request("GET", URL, session, "docId", "7");
		assertEquals("/WEB-ROOT//pub/file/uploadFile/uploadFile4Update.jsp", Web.send(request).getForwardedUrl());
		// The docId parameter is also copied into a request attribute.
		assertEquals("7", request.getAttribute("docId"));
	}

	/** 上传文件，参数依次为文件名和内容 */
	private static String upload(MockHttpSession session, String... files) throws Exception {
		// files holds name/content pairs. Each pair becomes one part named "file", and the body
		// ends with the closing marker --BND--.
		String body = "";
		for (int i = 0; i < files.length; i += 2) {
			body += "--BND\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + files[i]
					+ "\"\r\nContent-Type: text/plain\r\n\r\n" + files[i + 1] + "\r\n";
		}
		MockHttpServletRequest request = Web.request("POST", URL, session, "flag", "uploadFile");
		// The boundary in the content type must match the BND markers in the body.
		request.setContentType("multipart/form-data; boundary=BND");
		request.setContent((body + "--BND--\r\n").getBytes("UTF-8"));
		return Web.send(request).getContentAsString();
	}

	@Test
	public void uploadTwoFilesThenListThem() throws Exception {
		MockHttpSession session = Web.login("user1");
		// nanoTime keeps the names unique across runs. The first file's content is one character
		// of the stamp and the second's is two, so the second file is 2 bytes on disk.
		String stamp = "" + System.nanoTime();
		// Names are sent with a Windows path, and only the last part, such as f1_<stamp>.txt, is
		// stored and listed.
		JSONObject answer = JSONObject.fromObject(upload(session, "C:\\dir\\f1_" + stamp + ".txt", stamp.substring(0, 1),
				"C:\\dir\\f2_" + stamp + ".txt", stamp.substring(0, 2)));
		assertEquals(true, answer.get("success"));
		String ids = answer.getString("uploadFileIdStr");
		// The two ids are consecutive, listed in upload order, and the newer one is the table's
		// maximum, so no other upload may run in between.
		assertEquals((maxId() - 1) + "," + maxId(), ids);
		// Each file is stored under UPLOAD_FILE_PATH in a folder named after its id.
		assertEquals("12".length(), new File(InitSystemConfig.UPLOAD_FILE_PATH + maxId() + "/f2_" + stamp + ".txt").length());

		// docId takes the comma list of ids. start=1 with limit=1 returns only the second file.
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
	public void sameNameTwiceKeepsBothFiles() throws Exception {
		MockHttpSession session = Web.login("user1");
		// Uploading the same name twice gives two records, and each filePath plus fileName reads
		// back its own content, in upload order.
		String ids = JSONObject.fromObject(upload(session, "same.txt", "first")).getString("uploadFileIdStr") + ","
				+ JSONObject.fromObject(upload(session, "same.txt", "second")).getString("uploadFileIdStr");
		JSONArray rows = JSONObject.fromObject(Web.call("POST", URL, session, "flag", "getJsonStore", "docId", ids)
				.getContentAsString()).getJSONArray("root");
		for (int i = 0; i < 2; i++) {
			File file = new File(rows.getJSONObject(i).getString("filePath") + rows.getJSONObject(i).getString("fileName"));
			assertEquals(i == 0 ? "first" : "second", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		}
	}

	@Test
	public void pageFileIsRefused() throws Exception {
		int before = maxId();
		// An upper-case .JSP name is refused and no row is added.
		assertEquals("{'failure':true,'msg':'上传文件失败'}", upload(Web.login("user1"), "x.JSP", "<%= 1 %>"));
		assertEquals(before, maxId());
	}

	@Test
	public void notMultipartFailsAndWritesNothing() throws Exception {
		int before = maxId();
		// A plain form post with flag=uploadFile and no multipart body gets the same failure reply
		// and adds no row.
		String answer = Web.call("POST", URL, Web.login("user1"), "flag", "uploadFile").getContentAsString();
		assertEquals("{'failure':true,'msg':'上传文件失败'}", answer);
		assertEquals(before, maxId());
	}
}
