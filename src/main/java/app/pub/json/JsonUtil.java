/*
 * Turns JSON array text into a list of per-row maps using json-lib, with surrounding spaces
 * trimmed from each key. formatJson2Map keeps the parsed values and reuses each parsed row map.
 * formatJson2HashMap copies each row into a new HashMap of strings and skips keys whose value
 * reads as null. On a parse or cast failure, both print the stack trace and return the rows
 * collected so far, possibly none.
 */
package app.pub.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class JsonUtil {
	public static ArrayList<Map<String,Object>> formatJson2Map(String json) {
		ArrayList<Map<String,Object>> returnList = new ArrayList<Map<String,Object>>();
		try {
			JSONArray jsonArray  =  JSONArray.fromObject(json);  
			if (jsonArray!=null && jsonArray.size()>0) {
				for (int i=0;i<jsonArray.size();i++) {
			        Map<String, Object> rowMap = (Map<String, Object>) jsonArray.get(i);
			        // Iterating a copy of the key set lets the loop remove and re-add keys without
			        // a concurrent-modification error; " name " is re-added as "name", overwriting
			        // any existing "name".
			        for (String columnName : new ArrayList<String>(rowMap.keySet())) {  
			        	if (rowMap.get(columnName)!=null) {
			        		String c_name = columnName.trim() ;
							Object c_value = rowMap.remove(columnName)  ;
							rowMap.put(c_name, c_value) ;
			        	}
			        }
			        returnList.add(rowMap);
				}
				return returnList;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return 	returnList;
	}
	
	
	public static List<HashMap<String, String>> formatJson2HashMap(String json) {
		List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray jsonArray  =  JSONArray.fromObject(json);  
			if (jsonArray!=null && jsonArray.size()>0) {
				for (int i=0;i<jsonArray.size();i++) {
			        Map<String, Object> map = (Map<String, Object>) jsonArray.get(i);
			        HashMap<String, String> rowMap = new HashMap<String,String>();
			        for (String columnName : map.keySet()) {  
			        	if (map.get(columnName)!=null) {
			        		String c_name = columnName.trim() ;
							// Values are stringified, so the number 12 becomes "12".
							String c_value = map.get(columnName).toString()  ;
							rowMap.put(c_name, c_value) ;
			        	}
			        }
			        returnList.add(rowMap);
				}
				return returnList;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return 	returnList;
	}
	/**
	 * Only builds five sample maps and prints them; no conversion method is called.
	 */
	public static void main(String[] args) {
		List list = new ArrayList() ;
		for (int i=0;i<5;i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", "name"+i) ;
			map.put("value", "value"+i) ;
			list.add(map) ;
		}
		System.out.println("===="+list) ;
	}
}
