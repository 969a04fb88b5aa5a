/*
 * Checks SysInfo's login lookups for a session logged in as user1 and for a request without one.
 * Without a login, the plain getters forward to the login page with an info message but still
 * return fallback values (admin, "1"), while the 4Front variants return -1 and guest.
 */
package app.pub.sysInfo;

import static org.junit.Assert.*;

import app.pub.Web;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SysInfoTest {

	@Test
	public void loggedIn() throws Exception {
		MockHttpServletRequest request = Web.request("GET", "/x.do", Web.login("user1"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertEquals(2, SysInfo.getLoginUserId(request, response));
		assertEquals(2, SysInfo.getLoginUserId4Front(request, response));
		assertEquals("user1", SysInfo.getLoginUserAcct(request, response));
		assertEquals("user1", SysInfo.getLoginUserAcct4Front(request, response));
		assertEquals("普通用户", SysInfo.getLoginUserName(request, response));
		assertEquals("0", SysInfo.getLoginUserType(request, response));
		assertEquals("('项目二' )", SysInfo.getLoginUserProjecNameIn(request, response));
		assertTrue(SysInfo.getLoginUserProjecNameJson(request, response).startsWith("{totalProperty:1,"));
		// A logged-in user causes no forward.
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void loggedOut() throws Exception {
		MockHttpServletRequest request = Web.request("GET", "/x.do", null);
		assertEquals(-1, SysInfo.getLoginUserId4Front(request, new MockHttpServletResponse()));
		assertEquals("guest", SysInfo.getLoginUserAcct4Front(request, new MockHttpServletResponse()));
		// Each forwarding check gets a fresh response so getForwardedUrl reflects only that call.
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertEquals("admin", SysInfo.getLoginUserAcct(request, response));
		assertEquals("/WEB-ROOT/app/login/login.jsp", response.getForwardedUrl());
		assertEquals("请先登录系统！", request.getAttribute("info"));
		response = new MockHttpServletResponse();
		assertEquals("1", SysInfo.getLoginUserType(request, response));
		assertEquals("/WEB-ROOT/app/login/login.jsp", response.getForwardedUrl());
	}
}
