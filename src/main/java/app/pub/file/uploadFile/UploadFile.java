/*
 * Handles file uploads and the listing of uploaded files. On GET, handleRequest returns the add
 * page when docId is empty, or the update page carrying docId otherwise. On POST, it routes by
 * flag to uploadDoc or doGetJsonStore and then commits the transaction. uploadDoc stores each
 * uploaded file in its own numbered directory, records it in the file table and replies with the
 * new ids. doGetJsonStore returns a paged JSON list filtered by docId.
 */
package app.pub.file.uploadFile;

import app.pub.conf.InitSystemConfig;
import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;
import app.pub.global.Global;
import app.pub.sysInfo.SysInfo;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class UploadFile extends SimpleFormController {

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) {
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;
		try {
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			String method = request.getMethod();

			System.out.println("method====" + method);

			if (method != null && method.toLowerCase().equals("get")) {
				String docId = request.getParameter("docId");
				HashMap<String, String> resultMap = new HashMap<String, String>();
				if (docId == null || docId.equals("")) {
					// GET returns inside the try, so commitTransaction is skipped, but the finally
					// block still closes the session.
					return new ModelAndView(
							"/WEB-ROOT//pub/file/uploadFile/uploadFile4Add.jsp",
							resultMap);
				} else {
					resultMap.put("docId", docId);
					return new ModelAndView(
							"/WEB-ROOT//pub/file/uploadFile/uploadFile4Update.jsp",
							resultMap);
				}
			}

			if (method != null && method.toLowerCase().equals("post")) {
				modelAndView = postHandler(request, response, sqlMap);
			}
			// The commit keeps the rows inserted by uploadDoc. Because uploadDoc catches its own
			// exceptions, this line is also reached after a failed upload.
			sqlMap.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeSqlMap(sqlMap, "");
		}
		return modelAndView;
	}

	public ModelAndView postHandler(HttpServletRequest request,
			HttpServletResponse response, SqlMapClient sqlMap) {
		try {
			String flag = request.getParameter("flag");
			if (flag != null && flag.equals("uploadFile")) {
				uploadDoc(request, response, sqlMap);
				return null;
			}
			if (flag != null && flag.equals("getJsonStore")) {
				return doGetJsonStore(sqlMap, request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void uploadDoc(HttpServletRequest request,
			HttpServletResponse response, SqlMapClient sqlMap) {
		response.setCharacterEncoding("gb2312");
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Items up to 4096 bytes are held in memory, and the factory buffers larger ones to
		// temporary files.
		factory.setSizeThreshold(4096);
		ServletFileUpload upload = new ServletFileUpload(factory);
		// parseRequest throws for a request larger than Global.UPLOAD_FILE_MAX_SIZE, which leads
		// to the failure reply below.
		upload.setSizeMax(Global.UPLOAD_FILE_MAX_SIZE);
		upload.setHeaderEncoding("utf-8");
		PrintWriter pw = null;

		try {
			pw = response.getWriter();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			List fileItems = upload.parseRequest(request);
			Iterator iter = fileItems.iterator();
			HashMap<String, Object> where = new HashMap<String, Object>();
			String uploadFileIdStr = "";

			Object maxFileNo = sqlMap
					.queryForObject("FILE_UPLOAD_INFO.select_upload_file_maxid");
			// The current maximum id is read once before the loop, and each stored file takes the
			// next number after it.
			int maxFileCount = Integer.parseInt(maxFileNo.toString());
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				if (!item.isFormField()) {
					String name = item.getName();
					// keep only the bare file name, whatever separator the client used
					name = name.substring(Math.max(name.lastIndexOf("\\"),
							name.lastIndexOf("/")) + 1);
					// 上传目录可直接访问，服务器会执行的页面文件不能上传
					if (name.toLowerCase().matches(".*\\.jsp[xf]?[. ]*")) {
						// The match is case-insensitive and also catches .jspx, .jspf and trailing
						// dots or spaces, as in "a.JSP. ". Throwing here jumps to the failure
						// reply, which rolls back the rows inserted for earlier files in the same
						// request.
						throw new Exception("不能上传页面文件：" + name);
					}
					// 每个文件放在以其id命名的目录下，同名文件不会互相覆盖
					String filePath = InitSystemConfig.UPLOAD_FILE_PATH
							+ (maxFileCount + 1) + "/";
					// The directory number is computed before the id is incremented, so it equals
					// the stored id. With a maximum of 7, the first file goes to .../8/ with id 8
					// and the second to .../9/ with id 9.
					new File(filePath).mkdirs();
					File file = new File(filePath + name);
					item.write(file);

					// 先将基本信息存入文件表中
					String sqlMapStr = "FILE_UPLOAD_INFO.insert_upload_file_info";
					where.put("id", ++maxFileCount + "");
					where.put("filePath", filePath);
					where.put("fileName", name);
					where.put("fileSize", file.length() + "");
					where.put("uploader",
							SysInfo.getLoginUserAcct(request, response));
					where.put("uploadTime",
							new Timestamp(new Date().getTime()).toString());
					// One map is reused for every file, and each put overwrites the previous
					// file's values before this insert.
					sqlMap.insert(sqlMapStr, where);

					if (uploadFileIdStr.equals("")) {
						uploadFileIdStr = maxFileCount + "";
					} else {
						// The ids are joined with commas, giving "8,9" in the example above.
						uploadFileIdStr = uploadFileIdStr + ","
								+ maxFileCount;
					}

				}
				System.out.println("uploadFileIdStr====" + uploadFileIdStr);
			}
			pw.write("{'success':true,'msg':'上传文件成功','uploadFileIdStr':'"
					+ uploadFileIdStr + "','uploadOrDelete':" + "'0'}");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				pw.write("{'failure':true,'msg':'上传文件失败'}");
				// 已写入的文件记录不提交
				DBUtils.rollback(sqlMap.getCurrentConnection());
				return;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	public ModelAndView doGetJsonStore(SqlMapClient sqlMap,
			HttpServletRequest request, HttpServletResponse response) {
		String json;
		PrintWriter pw = null;
		try {
			String docId = request.getParameter("docId");
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("docId", docId);
			// docId is null when the parameter is absent, and it is passed as is to the paged
			// query.
			json = IbatisUtil.queryForPage(sqlMap, request, response, where,
					"FILE_UPLOAD_INFO.selectUploadFileList");
			System.out.println("json====" + json);
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			pw.write(json);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}

		return null;
	}
}
