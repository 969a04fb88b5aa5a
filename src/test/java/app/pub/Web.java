/*
 * A test harness that boots the application: it loads the system configuration, then starts a
 * Spring DispatcherServlet over src/main/webapp when the class loads. request builds a mock
 * request, send runs it, and call does both. login posts to /login.do so that the given session
 * receives the login attributes. Paths ending in .do go to the dispatcher and any other path goes
 * to the Excel export servlet. Paths under /WEB-ROOT/app/ pass through RightsFilter first.
 */
package app.pub;

import app.pub.conf.InitSystemConfig;
import app.pub.exportExcel.ExportExeclServlet;
import app.pub.filter.RightsFilter;

import javax.servlet.Servlet;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 测试用：像web.xml那样启动系统配置和Spring，把请求经RightsFilter交给对应的Servlet
 */
public class Web {
	private static final DispatcherServlet DISPATCHER = new DispatcherServlet();
	static {
		try {
			// The configuration loads before the dispatcher starts. A failure in either step is
			// rethrown unchecked, so the class fails to initialise and every test that uses it
			// errors.
			new InitSystemConfig().init();
			MockServletContext context = new MockServletContext("file:src/main/webapp", new FileSystemResourceLoader());
			MockServletConfig config = new MockServletConfig(context, "spring");
			config.addInitParameter("contextConfigLocation", "/WEB-INF/config/spring/spring-servlet.xml");
			DISPATCHER.init(config);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static MockHttpServletRequest request(String method, String path, MockHttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, path);
		// send routes on the servlet path, so it is set to the whole path. For example, /login.do
		// reaches the dispatcher without the filter.
		request.setServletPath(path);
		request.setSession(session);
		// params are name/value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	public static MockHttpServletResponse send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		String path = request.getServletPath();
		Servlet servlet = path.endsWith(".do") ? DISPATCHER : new ExportExeclServlet();
		if (path.startsWith("/WEB-ROOT/app/")) {
			new MockFilterChain(servlet, new RightsFilter()).doFilter(request, response);
		} else {
			new MockFilterChain(servlet).doFilter(request, response);
		}
		return response;
	}

	public static MockHttpServletResponse call(String method, String path, MockHttpSession session, String... params) throws Exception {
		return send(request(method, path, session, params));
	}

	/** 以帐号登录（密码与帐号相同），返回会话 */
	public static MockHttpSession login(String acct) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The password equals the account name. The reply isn't checked, so a refused login still
		// returns a session, but without the login attributes.
		call("POST", "/login.do", session, "userAcct", acct, "userPass", acct);
		return session;
	}
}
