/*
 * Checks that buff returns "" for the project root, for a root with no key file, and for a key
 * file whose prefix isn't the ciphertext of that root. It then checks that deleteDir removes the
 * whole temporary tree.
 */
package app.pub.file.fileUtil;

import static org.junit.Assert.*;

import app.pub.global.Global;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void buffRefusesARootWithoutItsKey() throws Exception {
		assertEquals("", FileUtil.buff(Global.getAppRootPath()));
		File root = Files.createTempDirectory("root").toFile();
		String rootPath = root.getPath() + "/";
		assertEquals("", FileUtil.buff(rootPath));
		File key = new File(root, "WEB-ROOT/skin/images/default/grid/page-down.g1f");
		key.getParentFile().mkdirs();
		// The date is far in the future, so only the prefix can cause the "" result.
		Files.write(key.toPath(), "0123456789abcdef@@2050-01-01".getBytes());
		assertEquals("", FileUtil.buff(rootPath));
		FileUtil.deleteDir(root);
		assertFalse(root.exists());
	}
}
