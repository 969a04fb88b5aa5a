/*
 * Builds the view model for Spring MVC pages. toFinish and toFrontPage each fill a new map with
 * page resources from Global, the caller's map under "ResultMap", login details from SysInfo and
 * flags read from request parameters, then pair it with the view name in a ModelAndView. toFinish
 * uses the back-end login getters and also adds the user name, layout places and the linked-field
 * value; toFrontPage uses the front-end getters and a shorter set of entries.
 */
package app.pub.base;

import app.pub.global.Global;
import app.pub.sysInfo.SysInfo;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class BaseFormController extends SimpleFormController {
	
	public static ModelAndView toFinish(String url, HashMap map, HttpServletRequest request,HttpServletResponse response){
		HashMap<String,Object> returnMap = null;
		try {
			// The map is created before anything that can throw, so the returned ModelAndView
			// always has a model, even if later puts fail.
			returnMap = new HashMap<String,Object>();
			returnMap.put("PubJS", Global.getPubJS());  
			returnMap.put("PubMata", Global.getPubMeta());  
			returnMap.put("PubTitle", Global.getPubTitle());
			returnMap.put("AppName", "");  
			// The caller's map is stored as is, not merged, so views reach its entries through
			// ResultMap.
			returnMap.put("ResultMap", map);   
			returnMap.put("LoginUserAcct", SysInfo.getLoginUserAcct(request, response));
			returnMap.put("LoginUserName", SysInfo.getLoginUserName(request, response));
			returnMap.put("LoginUserId", SysInfo.getLoginUserId(request, response));
			returnMap.put("SYSTEM_NAME", Global.SYSTEM_NAME);
			returnMap.put("SYSTEM_DESIGNER", Global.SYSTEM_DESIGNER);
			returnMap.put("BUTTON_PLACE", Global.BUTTON_PLACE);
			returnMap.put("SEARCH_PLACE", Global.SEARCH_PLACE);
			
			//二级关联字段
			String erjiguanlianzd = request.getParameter(Global.ERJIGUANLIANZD.toLowerCase());
			// Both the parameter name and the model key are the lower-cased constant; a missing or
			// empty value becomes "".
			returnMap.put(Global.ERJIGUANLIANZD.toLowerCase(), erjiguanlianzd != null && !erjiguanlianzd.equals("") ? erjiguanlianzd : "");
			
			//r:是否刷新，n:不刷新，y:刷新
			String r = request.getParameter("r");
			// Any non-empty value gives "y", even "0" or "n"; only an absent or empty r gives "n".
			returnMap.put("R", r != null && !r.equals("") ? "y" : "n");
			
			//m:菜单
			String m = request.getParameter("m");
			returnMap.put("M", m != null && !m.equals("") ? m : "");
			
			//sp=1 时为 y，否则为 n
			String sp = request.getParameter("sp");
			// Only the exact string "1" gives "y"; "01", "true" or a missing sp all give "n".
			returnMap.put("SP", sp != null && sp.equals("1") ? "y" : "n");

		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return new ModelAndView(url, returnMap);  
	}
	
	/**
	 * No LoginUserName, BUTTON_PLACE, SEARCH_PLACE, linked-field or SP entry is set here, so views
	 * shared with toFinish must not rely on them.
	 */
	public static ModelAndView toFrontPage(String url, HashMap map, HttpServletRequest request,HttpServletResponse response){
		HashMap<String,Object> returnMap = null;
		try {
			returnMap = new HashMap<String,Object>();
			returnMap.put("PubJS", Global.getPubJS());  
			returnMap.put("PubMata", Global.getPubMeta());  
			returnMap.put("PubTitle", Global.getPubTitle());
			returnMap.put("AppName", "");  
			returnMap.put("ResultMap", map);   
			returnMap.put("LoginUserAcct", SysInfo.getLoginUserAcct4Front(request, response));
			returnMap.put("LoginUserId", SysInfo.getLoginUserId4Front(request, response));
			returnMap.put("SYSTEM_NAME", Global.SYSTEM_NAME);
			returnMap.put("SYSTEM_DESIGNER", Global.SYSTEM_DESIGNER);
			
			//r:是否刷新，n:不刷新，y:刷新
			String r = request.getParameter("r");
			returnMap.put("R", r != null && !r.equals("") ? "y" : "n");
			
			//m:菜单
			String m = request.getParameter("m");
			returnMap.put("M", m != null && !m.equals("") ? m : "");

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return new ModelAndView(url, returnMap);
	}	 
}
