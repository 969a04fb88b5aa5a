/*
 * 替代实现（stand-in）：原插件包 com.cdjava.pm.plugin 无法获得，
 * 这里只写出 SysInfo.setProjectNameData 调用的 getProList，经 DBUtils.getSqlMap() 从项目表查询。
 */
package com.cdjava.pm.plugin.projectNameData;

import app.pub.database.DBUtils;

import java.util.HashMap;
import java.util.List;

public class ProjectNameData {

	/**
	 * 查询项目列表
	 * @param projectName	项目名称，""为全部项目
	 * @return List
	 */
	public static List getProList(String projectName) throws Exception {
		HashMap<String,Object> where = new HashMap<String,Object>();
		where.put("projectName", projectName);
		return DBUtils.getSqlMap().queryForList("ProjectManage.getProList", where);
	}
}
