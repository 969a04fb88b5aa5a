<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>用户登录</title></head>
<body>
	<p>${info}</p>
	<form action="/login.do" method="post">
		帐号：<input type="text" name="userAcct"/><br/>
		密码：<input type="password" name="userPass"/><br/>
		<input type="submit" value="登录"/>
	</form>
</body>
</html>
