<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>修改上传文件</title></head>
<body>
	<form action="/WEB-ROOT/app/pub/file/uploadFile/uploadFile.do?flag=uploadFile" method="post" enctype="multipart/form-data">
		<input type="hidden" name="docId" value="${docId}"/>
		<input type="file" name="file" multiple="multiple"/>
		<input type="submit" value="上传"/>
	</form>
</body>
</html>
