/*
 * Writes a string to a file as UTF-8 and creates any missing parent folders first; append adds to
 * the end of the file, and otherwise the file is replaced.
 */
package app.pub.file.fileSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 保存文本文件
 */
public class FileSaver {

	/**
	 * 将内容写入文件，目录不存在时先创建
	 * @param content	文件内容
	 * @param path		文件路径
	 * @param append	true为追加，false为覆盖
	 */
	public static void doSaveFile(String content, String path, boolean append) throws Exception {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			out.write(content);
		} finally {
			// The writer is closed only if it was opened, so an exception thrown while opening
			// passes to the caller with nothing to close.
			if (out != null) out.close();
		}
	}
}
