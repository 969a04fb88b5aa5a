<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>没有权限</title></head>
<body>
	<p>${info}</p>
	<a href="/">登录</a>
</body>
</html>
