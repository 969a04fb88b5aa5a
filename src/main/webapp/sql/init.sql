-- 系统初始化脚本：建表并写入初始数据
SET NAMES utf8;

-- 用户（user_type为1的是超级用户）
DROP TABLE IF EXISTS sys_user;
CREATE TABLE sys_user (
	id INT PRIMARY KEY,
	user_acct VARCHAR(50) NOT NULL,
	user_name VARCHAR(50),
	user_pass VARCHAR(50),
	user_type VARCHAR(2) DEFAULT '0',
	delete_flag VARCHAR(2) DEFAULT '0'
) DEFAULT CHARSET=utf8;

-- 菜单
DROP TABLE IF EXISTS sys_menu;
CREATE TABLE sys_menu (
	id INT PRIMARY KEY,
	parent_id INT NOT NULL,
	text VARCHAR(100),
	menu_todo VARCHAR(200) DEFAULT '',
	menu_status INT DEFAULT 1
) DEFAULT CHARSET=utf8;

-- 用户的菜单
DROP TABLE IF EXISTS sys_user_menu;
CREATE TABLE sys_user_menu (
	user_id INT NOT NULL,
	menu_id INT NOT NULL
) DEFAULT CHARSET=utf8;

-- 组织机构
DROP TABLE IF EXISTS sys_org;
CREATE TABLE sys_org (
	id INT PRIMARY KEY,
	parent_id INT NOT NULL,
	org_name VARCHAR(100)
) DEFAULT CHARSET=utf8;

-- 项目
DROP TABLE IF EXISTS pro_project;
CREATE TABLE pro_project (
	id INT PRIMARY KEY,
	project_name VARCHAR(100)
) DEFAULT CHARSET=utf8;

-- 用户的项目（数据权限）
DROP TABLE IF EXISTS sys_user_project;
CREATE TABLE sys_user_project (
	user_id INT NOT NULL,
	project_id INT NOT NULL
) DEFAULT CHARSET=utf8;

-- 上传文件
DROP TABLE IF EXISTS upload_file_info;
CREATE TABLE upload_file_info (
	id INT PRIMARY KEY,
	file_path VARCHAR(255),
	file_name VARCHAR(255),
	file_size VARCHAR(20),
	uploader VARCHAR(50),
	upload_time VARCHAR(30)
) DEFAULT CHARSET=utf8;

-- 栏目管理
DROP TABLE IF EXISTS lanmuguanli;
CREATE TABLE lanmuguanli (
	id INT PRIMARY KEY,
	lanmu_name VARCHAR(100),
	itime VARCHAR(20)
) DEFAULT CHARSET=utf8;

-- 文章管理
DROP TABLE IF EXISTS wenzhangguanli;
CREATE TABLE wenzhangguanli (
	id INT PRIMARY KEY,
	title VARCHAR(100),
	itime VARCHAR(20)
) DEFAULT CHARSET=utf8;

INSERT INTO sys_user VALUES (1, 'admin', '超级管理员', 'admin', '1', '0');
INSERT INTO sys_user VALUES (2, 'user1', '普通用户', 'user1', '0', '0');
INSERT INTO sys_user VALUES (3, 'user2', '已删除用户', 'user2', '0', '1');

INSERT INTO sys_menu VALUES (1, 0, '系统管理', '', 1);
INSERT INTO sys_menu VALUES (11, 1, '系统配置', '/WEB-ROOT/app/pub/systemConfig/systemConfig.do', 1);
INSERT INTO sys_menu VALUES (12, 1, '文件上传', '/WEB-ROOT/app/pub/file/uploadFile/uploadFile.do', 1);
INSERT INTO sys_menu VALUES (13, 1, '文件管理', '/WEB-ROOT/app/pub/file/uploadFile/uploadFile.do?r=a', 1);
INSERT INTO sys_menu VALUES (2, 0, '组织用户', '', 1);
INSERT INTO sys_menu VALUES (21, 2, '组织机构', '/WEB-ROOT/app/pub/ext/orgComboTree.do', 1);
INSERT INTO sys_menu VALUES (22, 2, '用户列表', '/WEB-ROOT/app/pub/ext/userCombo.do', 1);
INSERT INTO sys_menu VALUES (23, 2, '用户管理', '/WEB-ROOT/app/pub/ext/userCombo.do?r=a', 1);

INSERT INTO sys_user_menu VALUES (2, 1), (2, 12), (2, 2), (2, 21), (2, 23);

INSERT INTO sys_org VALUES (1, 0, '总公司');
INSERT INTO sys_org VALUES (2, 1, '技术部');
INSERT INTO sys_org VALUES (3, 1, '市场部');
INSERT INTO sys_org VALUES (4, 2, '开发组');

INSERT INTO pro_project VALUES (1, '项目一'), (2, '项目二'), (3, '项目三');
INSERT INTO sys_user_project VALUES (2, 2);

INSERT INTO lanmuguanli VALUES (1, '通知公告', NULL);
INSERT INTO wenzhangguanli VALUES (1, '欢迎使用', NULL);
