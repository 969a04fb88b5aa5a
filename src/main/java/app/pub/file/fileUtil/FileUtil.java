/*
 * Deletes folder trees recursively and checks a key file under an application root. The first line
 * of that file must start with the hex DES ciphertext of the root path followed by "@@", and then
 * give an end date that has not yet passed. Any other content, a missing file or any exception
 * gives "".
 */
package app.pub.file.fileUtil;

import app.pub.security.simlpleCry.SimlpleCryp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 删除目录及其下所有文件
	 * @param dir
	 */
	public static void deleteDir(File dir) {
		// listFiles returns null for a plain file or an unreadable folder, so recursion stops
		// there. Children are removed before their parent because a folder that still has entries
		// can't be deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				deleteDir(files[i]);
			}
		}
		dir.delete();
	}

	/**
	 * 校验项目密钥文件：内容为本项目路径的密文且未过期时返回appRootPath，否则返回""
	 * @param appRootPath
	 * @return String
	 */
	public static String buff(String appRootPath) {
		BufferedReader br = null;
		try {
			File keyFile = new File(appRootPath + "WEB-ROOT/skin/images/default/grid/page-down.g1f");
			if (!keyFile.exists()) {
				return "";
			}
			br = new BufferedReader(new InputStreamReader(new FileInputStream(keyFile), "UTF-8"));
			String content = br.readLine();
			// The prefix depends on the exact root string, so "/app/" and "/app" give different
			// ciphertexts.
			String prefix = SimlpleCryp.encodeString(SimlpleCryp.desKey, appRootPath) + "@@";
			if (content != null && content.startsWith(prefix)) {
				Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(content.substring(prefix.length()).trim());
				// The parsed date is midnight at the start of that day. An end date of 2050-01-01
				// passes until 2049-12-31 and fails from 2050-01-01 00:00.
				if (!endDate.before(new Date())) {
					return appRootPath;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
