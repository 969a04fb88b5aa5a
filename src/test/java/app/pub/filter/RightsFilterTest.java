/*
 * Covers login and RightsFilter. Refused logins leave the session without login attributes, while
 * a good login fills them in. The filter either passes a request under /WEB-ROOT/app/ on or
 * forwards it to NO_RIGHTS, depending on the user's menu rights and the r parameter.
 */
package app.pub.filter;

import static org.junit.Assert.*;

import app.pub.Web;
import app.pub.conf.InitSystemConfig;
import app.pub.global.Global;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class RightsFilterTest {
	private static final String NO_RIGHTS = "/WEB-ROOT/app/pub/returnPage/no_rights.jsp";

	@Test
	public void notLoggedInShowsNoRights() throws Exception {
		// With no session the filter forwards to NO_RIGHTS and sets info to the log-in message.
		MockHttpServletRequest request = Web.request("POST", "/WEB-ROOT/app/pub/tree/menuTree.do", null, "node", "0");
		MockHttpServletResponse response = Web.send(request);
		assertEquals(NO_RIGHTS, response.getForwardedUrl());
		assertEquals("请先登录系统！", request.getAttribute("info"));
	}

	@Test
	public void loginRefusesWrongOrEmptyPassword() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// A wrong password, an empty password, and user2 with password user2 all get
		// success:false.
		assertTrue(Web.call("POST", "/login.do", session, "userAcct", "user1", "userPass", "bad")
				.getContentAsString().startsWith("{success:false,"));
		assertTrue(Web.call("POST", "/login.do", session, "userAcct", "user1", "userPass", "")
				.getContentAsString().startsWith("{success:false,"));
		assertTrue(Web.call("POST", "/login.do", session, "userAcct", "user2", "userPass", "user2")
				.getContentAsString().startsWith("{success:false,"));
		assertNull(session.getAttribute("login_user_acct"));
	}

	@Test
	public void loginSetsTheSession() throws Exception {
		MockHttpSession session = Web.login("user1");
		assertEquals("user1", session.getAttribute("login_user_acct"));
		assertEquals("2", session.getAttribute("login_user_id"));
		assertEquals("普通用户", session.getAttribute("login_user_name"));
		assertEquals("0", session.getAttribute("login_user_type"));
		// user1 has five menu entries. The data rights are stored both as the text ('项目二' ) and as
		// a JSON page, and login leaves three names in Global.PROJECTNAME_LIST.
		assertEquals(5, ((String[]) session.getAttribute("login_user_menu")).length);
		assertEquals("('项目二' )", session.getAttribute("login_user_data"));
		assertEquals("{totalProperty:1,root:[{\"projectName\":\"项目二\"}]}", session.getAttribute("login_user_data_json"));
		assertEquals(Integer.parseInt(InitSystemConfig.MAX_INACTIVE_TIME), session.getMaxInactiveInterval());
		assertEquals(3, Global.PROJECTNAME_LIST.size());
	}

	/**
	 * passes runs RightsFilter alone with an empty MockFilterChain, which records the request only
	 * if the filter passed it on. A refused request must forward to NO_RIGHTS, and a passed one
	 * must have no forward.
	 */
	private static boolean passes(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequest request = Web.request("GET", "/WEB-ROOT/app/" + url, session, params);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new RightsFilter().doFilter(request, response, chain);
		assertEquals(chain.getRequest() == null ? NO_RIGHTS : null, response.getForwardedUrl());
		return chain.getRequest() != null;
	}

	@Test
	public void menuRights() throws Exception {
		MockHttpSession user = Web.login("user1");
		// user1 is refused systemConfig but admin passes. login/image.jsp passes for user1 while
		// login/login.jsp is refused.
		assertFalse(passes(user, "pub/systemConfig/systemConfig.do"));
		assertTrue(passes(user, "pub/file/uploadFile/uploadFile.do"));
		assertTrue(passes(user, "pub/tree/menuTree.do"));
		assertTrue(passes(user, "login/image.jsp"));
		assertFalse(passes(user, "login/login.jsp"));
		assertTrue(passes(Web.login("admin"), "pub/systemConfig/systemConfig.do"));
	}

	@Test
	public void rEqualsAPassesOnlyWithAMenuEntryThatCarriesIt() throws Exception {
		MockHttpSession user = Web.login("user1");
		// For uploadFile.do, r=a is refused while r=b passes. For userCombo.do, both r=a and no r
		// pass.
		assertFalse(passes(user, "pub/file/uploadFile/uploadFile.do", "r", "a"));
		assertTrue(passes(user, "pub/file/uploadFile/uploadFile.do", "r", "b"));
		assertTrue(passes(user, "pub/ext/userCombo.do", "r", "a"));
		assertTrue(passes(user, "pub/ext/userCombo.do"));
	}
}
