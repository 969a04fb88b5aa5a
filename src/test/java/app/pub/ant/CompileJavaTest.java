/*
 * Checks CompileJava.startCompile against a throwaway Ant project in a temporary folder, made of
 * one source file and a build.xml whose only target, named by the caller, compiles it. Each call
 * asserts that A.class exists exactly when the result reads as success.
 */
package app.pub.ant;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CompileJavaTest {

	private static String compile(String target, String source) throws Exception {
		File dir = Files.createTempDirectory("ant").toFile();
		new File(dir, "src").mkdir();
		Files.write(new File(dir, "src/A.java").toPath(), source.getBytes());
		Files.write(new File(dir, "build.xml").toPath(), ("<project default=\"" + target + "\"><target name=\"" + target + "\">"
				+ "<mkdir dir=\"" + dir + "/classes\"/><javac srcdir=\"" + dir + "/src\" destdir=\"" + dir + "/classes\" includeantruntime=\"false\"/>"
				+ "</target></project>").getBytes());
		String result = CompileJava.startCompile(dir + "/build.xml", dir + "/build.log");
		assertEquals(result.equals("编译成功!"), new File(dir, "classes/A.class").exists());
		return result;
	}

	@Test
	public void compileTarget() throws Exception {
		assertEquals("编译成功!", compile("compile", "public class A {}"));
		assertEquals("编译失败!", compile("compile", "public class A { int }"));
		// Valid source still gives failure when the target is named build rather than compile. The
		// assertion requires startCompile to depend on that target name and not on the project
		// default.
		assertEquals("编译失败!", compile("build", "public class A {}"));
	}
}
