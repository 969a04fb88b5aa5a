/*
 * Checks the model that BaseFormController builds around a view. toFinish copies the logged-in
 * user and turns the r, m, sp and erjiguanlianzd parameters into model values. toFrontPage uses a
 * guest identity when there is no session.
 */
package app.pub.base;

import static org.junit.Assert.*;

import app.pub.Web;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class BaseFormControllerTest {

	@Test
	public void finishModel() throws Exception {
		HashMap result = new HashMap();
		// Here r=0 gives R=y and sp=1 gives SP=y. In the second request r is missing, so R=n, and
		// sp=true also gives SP=n. A missing m or erjiguanlianzd becomes "" rather than null.
		Map model = BaseFormController.toFinish("page.jsp", result, Web.request("GET", "/x.do", Web.login("user1"),
				"r", "0", "m", "12", "sp", "1", "erjiguanlianzd", "org"), new MockHttpServletResponse()).getModel();
		assertEquals("user1", model.get("LoginUserAcct"));
		assertEquals("普通用户", model.get("LoginUserName"));
		// Login stores the id as the string "2", yet the model holds the Integer 2, so toFinish
		// converts it.
		assertEquals(2, model.get("LoginUserId"));
		// The result map is placed in the model as the same instance.
		assertSame(result, model.get("ResultMap"));
		assertEquals("y", model.get("R"));
		assertEquals("12", model.get("M"));
		assertEquals("y", model.get("SP"));
		assertEquals("org", model.get("erjiguanlianzd"));
		model = BaseFormController.toFinish("page.jsp", result, Web.request("GET", "/x.do", Web.login("user1"), "sp", "true"),
				new MockHttpServletResponse()).getModel();
		assertEquals("n", model.get("R"));
		assertEquals("", model.get("M"));
		assertEquals("n", model.get("SP"));
		assertEquals("", model.get("erjiguanlianzd"));
	}

	@Test
	public void frontPageModel() throws Exception {
		Map model = BaseFormController.toFrontPage("front.jsp", null, Web.request("GET", "/x.do", null, "r", "1"),
				new MockHttpServletResponse()).getModel();
		// Without a session the account is guest and the id is -1, and no LoginUserName or SP
		// entry is added. With an admin session the real account is used.
		assertEquals("guest", model.get("LoginUserAcct"));
		assertEquals(-1, model.get("LoginUserId"));
		assertEquals("y", model.get("R"));
		assertFalse(model.containsKey("LoginUserName") || model.containsKey("SP"));
		assertEquals("admin", BaseFormController.toFrontPage("front.jsp", null, Web.request("GET", "/x.do", Web.login("admin")),
				new MockHttpServletResponse()).getModel().get("LoginUserAcct"));
	}
}
