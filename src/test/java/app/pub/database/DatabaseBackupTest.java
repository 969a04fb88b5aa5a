/*
 * Exercises DatabaseBackup against the live database and the webapp's BackupData folder. Each test
 * instance records the folder's file names when it is built. newDumps polls for new files that
 * contain mysqldump's completion line and sorts them into a structure dump and a data dump.
 * removeDumps then deletes every file not in the snapshot and sets BACKUP_DATA_TYPE back to "1".
 * The tests cover a backup triggered at config load, a failing dump, and a full restore of
 * sys_org.
 */
package app.pub.database;

import static org.junit.Assert.*;

import app.pub.conf.InitSystemConfig;
import app.pub.global.Global;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class DatabaseBackupTest {
	private final File dir = new File(Global.getAppRootPath() + "BackupData");
	/**
	 * dir.list() is null when the folder is missing, and Arrays.asList then throws, so BackupData
	 * must exist before any test here is built.
	 */
	private final Set<String> before = new HashSet<String>(Arrays.asList(dir.list()));

	/** 等待mysqldump写完，返回新的 [表结构, 数据] 文件名 */
	private String[] newDumps() throws Exception {
		String[] dumps = new String[2];
		// The loop polls every 100 ms for up to 300 rounds, about 30 seconds, and stops once both
		// names are found.
		for (int i = 0; i < 300 && (dumps[0] == null || dumps[1] == null); i++) {
			Thread.sleep(100);
			for (String name : dir.list()) {
				// A file counts only once it holds "-- Dump completed", so a dump still being
				// written is skipped.
				if (!before.contains(name) && new String(Files.readAllBytes(new File(dir, name).toPath())).contains("-- Dump completed")) {
					// A name containing "(表结构)" is the structure dump. Any other new, complete
					// file is taken as data.
					dumps[name.contains("(表结构)") ? 0 : 1] = name;
				}
			}
		}
		assertNotNull(dumps[0]);
		assertNotNull(dumps[1]);
		return dumps;
	}

	@After
	public void removeDumps() {
		for (String name : dir.list()) {
			if (!before.contains(name)) new File(dir, name).delete();
		}
		InitSystemConfig.BACKUP_DATA_TYPE = "1";
	}

	@Test
	public void backupAtStart() throws Exception {
		File config = new File(Global.getAppRootPath() + "WEB-INF/config/system/SystemConfig.properties");
		byte[] shipped = Files.readAllBytes(config.toPath());
		try {
			// The shipped properties file is replaced only while initSystemConf reads it, and
			// finally restores it even if loading throws. With BackupDataType=2 the test expects
			// loading to start a backup.
			Files.write(config.toPath(), "BackupDataType=2\nBackupDataPath=BackupData/\n".getBytes());
			new InitSystemConfig().initSystemConf();
		} finally {
			Files.write(config.toPath(), shipped);
		}
		String[] dumps = newDumps();
		assertTrue(new String(Files.readAllBytes(new File(dir, dumps[0]).toPath())).contains("CREATE TABLE `sys_org`"));
		// The data dump is decoded as GBK. It must hold org 4's row and no CREATE TABLE, while the
		// structure dump holds the table definition.
		String data = new String(Files.readAllBytes(new File(dir, dumps[1]).toPath()), "GBK");
		assertTrue(data.contains("(4,2,'开发组')"));
		assertFalse(data.contains("CREATE TABLE"));
	}

	@Test
	public void failedDumpFailsTheBackup() throws Exception {
		// dbPro is shared static state, so the real password is put back in finally. fail() throws
		// an AssertionError, which catch (Exception) doesn't swallow, so only a thrown Exception
		// passes the test.
		String pwd = DatabaseBackup.dbPro.getProperty("db_pwd");
		DatabaseBackup.dbPro.setProperty("db_pwd", "wrong");
		try {
			DatabaseBackup.backup();
			fail("mysqldump失败时备份不能算完成");
		} catch (Exception e) {
		} finally {
			DatabaseBackup.dbPro.setProperty("db_pwd", pwd);
		}
	}

	private static String orgs(Connection conn) throws Exception {
		String orgs = "" + SqlTool.getMultMap("select id, org_name from sys_org order by id", conn);
		conn.commit();//结束事务，不挡住还原时的drop table
		return orgs;
	}

	@Test
	public void restoreBringsBackTheDumpedState() throws Exception {
		Connection conn = SqlTool.getConnection("pub", "pub", "pub");
		try {
			String dumped = orgs(conn);
			DatabaseBackup.backup();
			String[] dumps = newDumps();
			// The changes are committed so that orgs sees a state that differs from the dump.
			SqlTool.updateSQL("delete from sys_org where id = 4", conn);
			SqlTool.updateSQL("update sys_org set org_name = 'x' where id = 2", conn);
			conn.commit();
			assertNotEquals(dumped, orgs(conn));
			String path = dir.getPath() + "/";
			// The structure dump is loaded first and is expected to leave sys_org empty; the data
			// dump then refills it. Each load is followed by polling for up to about 30 seconds
			// before the assertion.
			DatabaseBackup.load(dumps[0], path);
			for (int i = 0; i < 300 && !orgs(conn).equals("[]"); i++) Thread.sleep(100);
			assertEquals("[]", orgs(conn));
			DatabaseBackup.load(dumps[1], path);
			for (int i = 0; i < 300 && !orgs(conn).equals(dumped); i++) Thread.sleep(100);
			assertEquals(dumped, orgs(conn));
		} finally {
			conn.close();
		}
	}
}
