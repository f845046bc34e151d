/*
 * Turns each object of a list into a map from field name to value, keeping list order.
 * obtainHashMap reads each object's own declared fields by reflection and keeps only the fields
 * that pass both isSimpleData and isMemberField.
 */
package mineRio.Android.GPhotoPaid.Share;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterHelper {
	public static <E> ArrayList<HashMap<String,Object>> obtainAdapter(ArrayList<E> orgData){
		ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		for (E  e : orgData) {
			data.add(obtainHashMap(e));
		}
		return data;
	}
	static HashMap<String,Object> obtainHashMap(Object object){
		try {
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			//对象属性
			Field field[] = object.getClass().getDeclaredFields();
			for (int j = 0; j < field.length; j++) { // 遍历所有属性
				Field accessField = field[j];
				accessField.setAccessible(true); // 设置属性是可以访问的(私有的也可以)
				Object fieldValue = accessField.get(object);
				String name = accessField.getName();//属性名字
				if(isSimpleData(fieldValue) && isMemberField(name)){
					hashMap.put(name, fieldValue);
				}
			}
			return hashMap;

		} catch (Exception e) {
			throw new IllegalStateException(" obtain HashMap fail : e.msg =  "+e.getMessage());
		}
	}
	/**
	 * Null fails every test, so null fields are left out. Primitive int, long, boolean and float
	 * fields pass once Field.get boxes them, but double fields do not.
	 */
	private static boolean isSimpleData(Object value){
		return value instanceof Integer || value instanceof Long || value instanceof Boolean 
				|| value instanceof String || value instanceof Float;
	}
	/**
	 * Only the first character decides: an underscore or an uppercase letter, as in "Count",
	 * rejects the field, while "count" is kept.
	 */
	private static boolean isMemberField(String name){
		String head = name.substring(0, 1);
		if("_".equals(head)){
			return false;
		}else if(head.equals(head.toLowerCase())){
			return true;
		}else{
			return false;
		}
	}
}
