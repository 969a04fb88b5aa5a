/*
 * Exercises the system config action's getJsonStore and doUpdate flags as admin. doUpdate rewrites
 * SystemConfig.properties on disk, so the constructor keeps its bytes, and restore writes them
 * back and reloads the settings with initSystemConf after every test.
 */
package app.pub.systemConfig.action;

import static org.junit.Assert.*;

import app.pub.Web;
import app.pub.conf.InitSystemConfig;
import app.pub.global.Global;

import java.io.File;
import java.nio.file.Files;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SystemConfigActionTest {
	private static final String URL = "/WEB-ROOT/app/pub/systemConfig/systemConfig.do";
	private final File config = new File(Global.getAppRootPath() + "WEB-INF/config/system/SystemConfig.properties");
	private final byte[] shipped;

	public SystemConfigActionTest() throws Exception {
		shipped = Files.readAllBytes(config.toPath());
	}

	@After
	public void restore() throws Exception {
		Files.write(config.toPath(), shipped);
		new InitSystemConfig().initSystemConf();
	}

	/**
	 * Joins the five propertyValue entries, each followed by a comma, e.g.
	 * "1,7200,<root>UploadFile/,1,BackupData/,".
	 */
	private static String values(MockHttpSession session) throws Exception {
		JSONObject store = JSONObject.fromObject(Web.call("POST", URL, session, "flag", "getJsonStore").getContentAsString());
		assertEquals(5, store.getInt("totalProperty"));
		String values = "";
		for (int i = 0; i < 5; i++) {
			values += store.getJSONArray("root").getJSONObject(i).get("propertyValue") + ",";
		}
		return values;
	}

	@Test
	public void listsTheSettings() throws Exception {
		assertEquals("1,7200," + Global.getAppRootPath() + "UploadFile/,1,BackupData/,", values(Web.login("admin")));
	}

	@Test
	public void updateTakesEffectAfterRestart() throws Exception {
		MockHttpSession session = Web.login("admin");
		String answer = Web.call("POST", URL, session, "flag", "doUpdate", "updateData", "0,3600,Up/,2,NoSuchDir/").getContentAsString();
		assertTrue(answer, answer.startsWith("{success:true,"));
		String written = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		assertTrue(written.contains("DisplayDeleteData=0\n") && written.contains("BackupDataPath=NoSuchDir/\n"));
		// Updated values show up only after initSystemConf reloads the file; the third value still
		// reads the root plus UploadFile/ although Up/ was sent.
		new InitSystemConfig().initSystemConf();
		assertEquals("0,3600," + Global.getAppRootPath() + "UploadFile/,2,NoSuchDir/,", values(session));
		//帮助中说的Windows路径写法
		Web.call("POST", URL, session, "flag", "doUpdate", "updateData", "0,3600,Up/,1,D:\\a\\b\\");
		new InitSystemConfig().initSystemConf();
		assertEquals("0,3600," + Global.getAppRootPath() + "UploadFile/,1,D:\\a\\b\\,", values(session));
	}

	@Test
	public void lineBreakIsRefused() throws Exception {
		String answer = Web.call("POST", URL, Web.login("admin"), "flag", "doUpdate", "updateData", "0,3600\nX=1,Up/,1,B/").getContentAsString();
		assertEquals("{success:false,msg:'修改系统配置失败！'}", answer);
		// A newline would have added a line such as X=1 to the file; the update is refused and the
		// file keeps its shipped bytes.
		assertArrayEquals(shipped, Files.readAllBytes(config.toPath()));
	}
}
