/*
 * Drives the setup action through Web.call and Web.request against a MySQL server on localhost
 * with account pub/pub, using a new database per test whose name ends in System.nanoTime so runs
 * do not collide. The install finishes after the call returns, so tests poll: waitFor queries once
 * a second, and setupLog captures System.out until a failure or end marker appears. A test that
 * changes a shipped config file puts its bytes back in finally. After each test, cleanUp deletes
 * the temp directory and drops the database.
 */
package app.pub.setup;

import static org.junit.Assert.*;

import app.pub.Web;
import app.pub.database.SqlTool;
import app.pub.file.fileUtil.FileUtil;
import app.pub.global.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.After;
import org.junit.Test;

public class SetupTest {
	private final File tmp = Files.createTempDirectory("setup").toFile();
	private final String db = "setup_test_" + System.nanoTime();

	/**
	 * The empty constructor only declares throws Exception, which Java requires because the tmp
	 * initializer calls createTempDirectory, which throws IOException.
	 */
	public SetupTest() throws Exception {
	}

	@After
	public void cleanUp() throws Exception {
		FileUtil.deleteDir(tmp);
		// No database is named here, and "if exists" lets the drop pass when a test never created
		// db.
		Connection conn = SqlTool.getConnection("", "pub", "pub");
		SqlTool.updateSQL("drop database if exists " + db, conn);
		conn.close();
	}

	/**
	 * Builds alternating name/value pairs with the connection fields first and more appended, e.g.
	 * dbParams("flag", "setupdb") gives 12 entries ending in flag, setupdb.
	 */
	private String[] dbParams(String... more) {
		String[] all = new String[] {"databaseName", db, "databaseAcct", "pub", "databasePass", "pub",
				"databaseIp", "localhost", "databasePort", "3306"};
		String[] params = new String[all.length + more.length];
		System.arraycopy(all, 0, params, 0, all.length);
		System.arraycopy(more, 0, params, all.length, more.length);
		return params;
	}

	/** 等后台线程导入完成，返回查询的第一行第一列 */
	private String waitFor(String database, String sql) throws Exception {
		String value = "";
		// Stops at the first non-empty result or after 60 tries, about a minute, and then returns
		// "".
		for (int i = 0; i < 60 && value.equals(""); i++) {
			Thread.sleep(1000);
			Connection conn = SqlTool.getConnection(database, "pub", "pub");
			// A null connection just counts as an empty try.
			if (conn != null) {
				value = SqlTool.getMultDoc(sql, conn).toString();
				// An empty result list prints as "[]" and is mapped to "" so the loop keeps
				// polling.
				value = value.equals("[]") ? "" : value;
				conn.close();
			}
		}
		return value;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void setupdbCreatesTheDatabase() throws Exception {
		File dbPool = new File(Global.getAppRootPath() + "WEB-INF/config/database/DBPool.properties");
		byte[] shipped = Files.readAllBytes(dbPool.toPath());
		try {
			Web.call("POST", "/setup/setup.do", null, dbParams("flag", "setupdb"));
			String pool = read(dbPool);
			assertTrue(pool, pool.contains("db_url=jdbc:mysql://localhost:3306/" + db + "\n") && pool.contains("db_pwd=pub\n"));
		} finally {
			// Restored in finally so the rewritten pool file does not leak into other tests, even
			// when the assertion fails.
			Files.write(dbPool.toPath(), shipped);
		}
		// The one-minute window shows the rows were stamped by this import, not by an older one.
		assertTrue(waitFor(db, "select itime from lanmuguanli where itime is not null and itime > now() - interval 1 minute").contains("itime="));
		assertTrue(waitFor(db, "select itime from wenzhangguanli where itime is not null").contains("itime="));
		assertEquals("[{user_acct=admin}]", waitFor(db, "select user_acct from sys_user where id = 1"));
	}

	/** 用tmp下的sql文件安装数据库，等后台线程结束，返回它的输出 */
	private String setupLog(String sqlFile, String... params) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			new Setup().setupDataBase(Web.request("POST", "/setup/setup.do", null, params), tmp.getPath() + "/", sqlFile);
			// Polls every 100 ms up to 300 times, about 30 seconds, and (?s) lets . cross the
			// newlines in the captured log.
			for (int i = 0; i < 300 && !log.toString("UTF-8").matches("(?s).*(创建数据库失败|当前时间  结束).*"); i++) Thread.sleep(100);
		} finally {
			// System.out is restored even if setup throws, or later output would keep going into
			// the buffer.
			System.setOut(out);
		}
		return log.toString("UTF-8");
	}

	@Test
	public void wrongPasswordCreatesNoDatabase() throws Exception {
		assertTrue(setupLog("init", "databaseName", db, "databaseAcct", "pub", "databasePass", "wrong").contains("创建数据库失败"));
		// The database must stay absent, so this waitFor runs all 60 tries and takes about a
		// minute.
		assertEquals("", waitFor("", "show databases like '" + db + "'"));
	}

	@Test
	public void failedImportIsNotReportedAsDone() throws Exception {
		new File(tmp, "sql").mkdir();
		// The first statement is valid and the second is not, so the import fails partway and must
		// not log completion.
		Files.write(new File(tmp, "sql/bad.sql").toPath(), "create table t (id int);\nnot sql;\n".getBytes());
		String log = setupLog("bad", dbParams());
		assertTrue(log, log.contains("创建数据库失败") && !log.contains("数据导入完成"));
	}

	/**
	 * Builds a minimal Tomcat template with a #PROJECTNAME# placeholder in server.xml and a hidden
	 * directory under bin, so tests can check substitution and the copying of hidden directories.
	 */
	private File tomcat() throws Exception {
		File tomcat = new File(tmp, "tomcat");
		new File(tomcat, "conf").mkdirs();
		new File(tomcat, "bin/.hidden").mkdirs();
		Files.write(new File(tomcat, "conf/server.xml").toPath(), "<Context path=\"/#PROJECTNAME#\"/>\n".getBytes());
		new File(tmp, "tomcats").mkdir();
		return tomcat;
	}

	private void assertKeyAndTomcat(File project) throws Exception {
		// The key file must hold only lowercase hex digits followed by a fixed suffix.
		assertTrue(read(new File(project, "WEB-ROOT/skin/images/default/grid/page-down.g1f")).matches("[0-9a-f]+@@2050-01-01"));
		assertEquals("<Context path=\"/proj\"/>\n", read(new File(tmp, "tomcats/proj/conf/server.xml")));
		assertTrue(new File(tmp, "tomcats/proj/bin/.hidden").isDirectory());
	}

	@Test
	public void setupproBuildsANewProject() throws Exception {
		File demo = new File(tmp, "demo");
		new File(tmp, "ws").mkdir();
		// xcopy with /s/e/h copies all subdirectories, including empty and hidden ones.
		Setup.processOrder("xcopy " + Global.getAppRootPath() + "sql " + demo + "/sql /s/e/h");
		// These directories let the test check what the build keeps, empties or drops: classes/app
		// ends up empty, WebRoot is gone, and the kaifa jar reaches WEB-INF/lib.
		for (String dir : new String[] {"setup", "WEB-INF/classes/app/x", "WEB-INF/config/database", "WEB-ROOT/skin", "resource/lib/kaifa", "WebRoot"}) {
			new File(demo, dir).mkdirs();
		}
		Files.write(new File(demo, ".classpath").toPath(), "<classpath/>\n".getBytes());
		Files.write(new File(demo, "resource/lib/kaifa/commons-yloader-0.1.jar").toPath(), "jar".getBytes());
		Web.call("POST", "/setup/setup.do", null, dbParams("flag", "setuppro", "projectName", "proj",
				"workSpacePath", tmp + "/ws", "demoPath", demo.getPath(), "tomcatDemoPath", tomcat().getPath(),
				"tomcatSetupPath", tmp + "/tomcats"));
		File project = new File(tmp, "ws/proj");
		assertEquals("<classpath/>\n", read(new File(project, ".classpath")));
		assertTrue(new File(project, "sql/init.sql").exists() && new File(project, "src/app").isDirectory());
		assertEquals(0, new File(project, "WEB-INF/classes/app").list().length);
		assertFalse(new File(project, "WebRoot").exists());
		assertTrue(new File(project, "WEB-INF/lib/commons-yloader-0.1.jar").exists());
		assertKeyAndTomcat(project);
		// Two users with delete_flag '0' show the demo's init.sql was imported into db.
		assertEquals("[{n=2}]", waitFor(db, "select count(*) as n from sys_user where delete_flag = '0'"));
		assertTrue(read(new File(project, "WEB-INF/config/database/DBPool.properties")).contains("databaseName=" + db + "\n"));
	}

	@Test
	public void setup4newpcInstallsAProject() throws Exception {
		// The SQL file is named after the database and placed in the project's sql folder; the row
		// with id 7 proves it was imported.
		File sql = new File(tmp, "ws/proj/sql/" + db + ".sql");
		sql.getParentFile().mkdirs();
		Files.write(sql.toPath(), "create table t (id int);\ninsert into t values (7);\n".getBytes());
		Web.call("POST", "/setup/setup.do", null, dbParams("flag", "setup4newpc", "projectName", "proj",
				"workSpacePath", tmp + "/ws", "tomcatDemoPath", tomcat().getPath(), "tomcatSetupPath", tmp + "/tomcats"));
		assertKeyAndTomcat(new File(tmp, "ws/proj"));
		assertEquals("[{id=7}]", waitFor(db, "select id from t"));
	}
}
