/*
 * Checks Global's root path and the shared page-head pieces built from SYSTEM_NAME and
 * SYSTEM_SKIN. Both statics are restored in finally, with the skin set back to "", because other
 * tests share them.
 */
package app.pub.global;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class GlobalTest {

	@Test
	public void appRootPathIsTheAbsoluteWebappFolder() {
		String root = Global.getAppRootPath();
		// The root is absolute and ends with a slash, so callers append relative paths directly,
		// as in root + "WEB-INF/web.xml".
		assertTrue(root, root.startsWith("/") && root.endsWith("/"));
		assertTrue(new File(root + "WEB-INF/web.xml").exists());
	}

	@Test
	public void pubPageParts() {
		String old = Global.SYSTEM_NAME;
		try {
			Global.SYSTEM_NAME = "后台";
			assertEquals("\n<title>后台</title>", Global.getPubTitle());
			assertTrue(Global.getPubMeta().contains("<meta name=\"Keywords\" content=\" 后台 \">"));
			// With an empty skin no skin stylesheet is linked. Once the skin is set, the link
			// points to /WEB-ROOT/skin/css/ followed by its value.
			assertFalse(Global.getPubJS().contains("skin.css"));
			Global.SYSTEM_SKIN = "skin.css";
			assertTrue(Global.getPubJS().contains("href=\"/WEB-ROOT/skin/css/skin.css\""));
			assertTrue(Global.getPubJS().contains("/WEB-ROOT/skin/js/ext3.0.0/ext-all.js"));
		} finally {
			Global.SYSTEM_NAME = old;
			Global.SYSTEM_SKIN = "";
		}
	}
}
