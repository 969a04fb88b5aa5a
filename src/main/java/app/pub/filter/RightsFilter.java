/*
 * Gates each request on login and menu rights, with the servlet path reduced by removing
 * "/WEB-ROOT/app/" (so "/WEB-ROOT/app/user/list.do" becomes "user/list.do"). The captcha page
 * login/image.jsp always passes. Without a session holding "login_user_acct", the request is
 * forwarded to no_rights.jsp. Non-.jsp/.do paths pass, and direct .jsp requests are refused. A .do
 * path listed in SysInfo.ALL_SYS_MENU must also match an entry of the session's "login_user_menu".
 */
package app.pub.filter;

import app.pub.sysInfo.SysInfo;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RightsFilter implements Filter {
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // getSession(false) never creates a session, so an anonymous request sees null here and is
        // stopped by the login check below.
        HttpSession currentSession = httpRequest.getSession(false);
        String servletPath = httpRequest.getServletPath();
        String rParm = httpRequest.getParameter("r");
        // replaceAll takes a regex; this pattern holds no special characters, so it removes the
        // literal prefix wherever it occurs.
        String menuURL = servletPath.replaceAll("/WEB-ROOT/app/", "").trim();

        // 1. login/image.jsp 无需判断是否登陆
        if (menuURL.equals("login/image.jsp")) {
            chain.doFilter(request, response);
            return;
        }
        // 2. 如果没有登陆
        if (null == currentSession || null == currentSession.getAttribute("login_user_acct")) {
            String info = "请先登录系统！";
            request.setAttribute("info", info);
            request.getRequestDispatcher("/WEB-ROOT/app/pub/returnPage/no_rights.jsp").forward(request, response);
            return;
        }

        // 3. 如果是需要进行鉴权的URL，则进行鉴权 ，否则不进行鉴权
        try {
            // 不是.jsp或.do则不进行鉴权
            if (!(menuURL.endsWith(".jsp") || menuURL.endsWith(".do"))) {
                chain.doFilter(request, response);
                return;
            }

            // 直接访问jsp时提示无权限，不再往下执行
            if (menuURL.endsWith(".jsp")) {
                // Any .jsp except the image page is refused even for logged-in users, so pages can
                // only be reached through a .do request.
                String info = "您没有菜单权限，请重新登陆系统！";
                request.setAttribute("info", info);
                request.getRequestDispatcher("/WEB-ROOT/app/pub/returnPage/no_rights.jsp").forward(request, response);
                return;
            }

            // 3.1. 如果不是系统菜单，则不进行鉴权（无需权限）
            boolean isSysMenu = false;
            // Menu entries are normalized the same way as the request, so
            // "/WEB-ROOT/app/user/list.do" matches "user/list.do"; .do paths not listed here need
            // no rights.
            for (int i = 0; i < SysInfo.ALL_SYS_MENU.length; i++) {
                String sysMenu = SysInfo.ALL_SYS_MENU[i].replaceAll("/WEB-ROOT/app/", "").trim();
                if (sysMenu.equals(menuURL)) {
                    isSysMenu = true;
                    break;
                }
            }

            if (!isSysMenu) {
                chain.doFilter(request, response);
                return;
            }

            // 3.2. 如果是系统菜单，则进行鉴权
            boolean hasRight = false;
            String[] login_user_menu = (String[]) currentSession.getAttribute("login_user_menu");
            for (int i = 0; i < login_user_menu.length; i++) {
                String sysMenu = login_user_menu[i].replaceAll("/WEB-ROOT/app/", "").trim();
                String temSysMenu = sysMenu;
                // The query part is cut off for matching, so the entry "user/list.do?r=a" matches
                // the request path "user/list.do".
                if (sysMenu.indexOf("?") != -1) {
                    temSysMenu = sysMenu.substring(0, sysMenu.indexOf("?"));
                }
                if (temSysMenu.equals(menuURL)) {
                    // A request with r=a needs a matching entry whose query contains "r=a" as a
                    // substring: the entry "user/list.do?r=a" grants it, the entry "user/list.do"
                    // does not.
                    if (rParm != null && rParm.equals("a")) {    // r=a 时菜单参数中也须含有 r=a
                        if (sysMenu.indexOf("?") != -1) {
                            String temP = sysMenu.substring(sysMenu.indexOf("?") + 1);
                            if (temP.indexOf("r=a") != -1) {
                                hasRight = true;
                                break;
                            }
                        }
                    } else {
                        hasRight = true;
                        break;
                    }
                }
            }

            if (!hasRight) { // 没权限
                String info = "您没有菜单权限，请重新登陆系统！";
                request.setAttribute("info", info);
                request.getRequestDispatcher("/WEB-ROOT/app/pub/returnPage/no_rights.jsp").forward(request, response);
                return;
            }

            // 有权限
            chain.doFilter(request, response);
            return;
        } catch (Exception e) {
            // After an exception the stack trace is printed and the request is neither forwarded
            // nor passed down the chain.
            e.printStackTrace();
        }
    }

    public void init(FilterConfig filterConfig) throws ServletException {

    }

    public void destroy() {

    }
}
