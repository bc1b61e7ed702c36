package com.jdbc.util.tool;

import com.jdbc.util.annotation.Column;
import com.jdbc.util.annotation.PK;
import com.jdbc.util.annotation.Table;
import com.jdbc.util.compoent.LikeItem;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Bean帮助类,为映射规范的对象提供单表基础增删改查功能
 */
public class BeanUtils {
	static Logger logger = Logger.getLogger(BeanUtils.class);

	/**
	 * 对象持久化
	 * @param obj 以类为单位映射对象
	 * @return 影响的行数
	 */
	public static int persist(Object obj) {
		StringBuffer sb = new StringBuffer();
		List<Object> parameters = new ArrayList<Object>();
		String fieldString = ""; //定义临时容器字符串
		String stString = ""; //定义临时容器符号字符串
		try {
			Class<?> clazz = obj.getClass();//通过反射获取对象函数

			//解析表名
			String tableName = clazz.getSimpleName();//获取类名
			Table table = clazz.getAnnotation(Table.class); //获取类名上标注的标的名称注解
			if(table != null) tableName = table.name();
			sb.append("INSERT INTO "); //sql语句拼接
			sb.append(tableName + "("); //sql语句拼接

			//解析列名
			Field[] fields = clazz.getDeclaredFields();//获取该类的所有属性
			if(fields != null && fields.length > 0) {
				for(Field field : fields) {
					String fieldName = field.getName(); //获取属性名称
					// Every declared field needs a standard getter, or PropertyDescriptor throws
					// and persist fails.
					PropertyDescriptor pd = new PropertyDescriptor(fieldName, clazz); //获取属性的内省对象
					Method method = pd.getReadMethod(); //通过内省对象获取指定属性的读方法
					PK pk = method.getAnnotation(PK.class); //通过读方法获取其注解
					//判断该属性是否标记为自增主键
					if(pk != null && pk.auto()) continue;

					Column column = method.getAnnotation(Column.class);//通过读方法获取该属性的列名注解
					if(column != null) fieldName = column.value(); //如果注解不为空则使用该注解列名

					// Column names and placeholders grow in step with the parameters list, so the
					// Nth "?" binds the Nth value.
					fieldString += (fieldName + ","); //sql语句拼接
					stString += "?,"; //常量表达式拼接
					Object value = method.invoke(obj); //获取该属性在传入的对象中存储的值，并将其添加到参数中
					parameters.add(value);
				}
			}
			/*
			 * 拼接sql语句
			 * 首先截断多余拼接字符，然后进行完成sql语句拼接
			 */
			stString = stString.substring(0,stString.length() - 1);
			fieldString = fieldString.substring(0,fieldString.length() - 1);
			sb.append(fieldString + " ) VALUES ("); //sql语句拼接
			sb.append(stString + ")"); //sql语句拼接
			// A reflection failure is rethrown, so no half-built SQL reaches JdbcUtil.update.
			logger.debug(sb); //打印sql语句

		} catch (Exception e) {
			//异常打印
			logger.debug("异常信息为："+e.getMessage());
			throw new RuntimeException(e);
		}

		//返回影响的行数
		return JdbcUtil.update(sb.toString(), parameters.toArray());
	}

	/**
	 * 以类为单位删除其在数据库中映射的数据
	 * @param obj 以类为单位映射对象
	 * @return 影响的行数
	 */
	public static int delete(Object obj) {
		StringBuffer sb = new StringBuffer();
		/*
		 * 定义临时容器字符串
		 */
		Object pkId = "";
		try {
			Class<?> clazz = obj.getClass(); //通过反射获取对象函数

			//解析表名
			String tableName = clazz.getSimpleName(); //获取类名
			Table table = clazz.getAnnotation(Table.class); //获取表名注解
			if(table != null) tableName = table.name(); //若注解不为空则获取该注解列名

			//解析主键
			Method method = null; //定义函数容器
			String pkFieldName = null; //定义主键列名容器
			Method[] methods = clazz.getDeclaredMethods(); //获取该类的所有方法
			// Stops at the first @PK getter in getDeclaredMethods order, which is unspecified, so
			// a class should mark exactly one key.
			for(Method m : methods) {
				PK pk = m.getAnnotation(PK.class); //获取该类注解
				Column col = m.getAnnotation(Column.class); //获取该类列名
				if(pk == null) continue;
				method = m;
				//获取变量组拼的函数名称
				String methodName = m.getName();
				if(col != null)
					pkFieldName = col.value();
				else
					pkFieldName = methodName.substring(3);
				break;
			}

			sb.append("DELETE FROM "); //sql语句拼接
			sb.append(tableName + " WHERE "); //sql语句拼接
			sb.append(pkFieldName + "= ?"); //sql语句拼接
			logger.debug(sb); //打印sql语句

			// If no method carries @PK, method is null here and delete throws.
			pkId = method.invoke(obj); //支持反射获取对象中主键的值

		} catch (Exception e) {
			//打印异常信息
			logger.debug("异常信息为: "+e.getMessage());
			throw new RuntimeException(e);
		}

		//返回影响的行数
		return JdbcUtil.update(sb.toString(), pkId);
	}

	/**
	 * 根据主键ID更新其在数据库中映射的数据
	 * @param obj 以类为单位映射对象
	 * @return 影响的行数
	 */
	public static int update(Object obj) {
		StringBuffer sb = new StringBuffer("UPDATE ");

		Class<?> clazz = obj.getClass(); //通过反射获取对象函数

		//解析表名
		String tableName = clazz.getSimpleName(); //获取类名
		Table table = clazz.getAnnotation(Table.class); //获取表名注解
		if(table != null) tableName = table.name(); //若注解不为空则获取该注解列名
		sb.append(tableName + " SET "); //sql语句拼接

		List<Object> parameters = new ArrayList<Object>();
		String fieldString = ""; //定义临时容器字符串
		String pkField = ""; //定义临时容器字符串
		Object pkValue = null; //定义容器对象

		//方法解析
		Method[] methods = clazz.getDeclaredMethods();
		try {
			for(Method method : methods) {
				//判断是否为get方法
				String methodName = method.getName();
				// Any declared method starting with get or is counts as a column, including
				// helpers that are not property getters.
				if(!(methodName.startsWith("get") || methodName.startsWith("is"))) continue;

				//判断该方法是否标记主键注解
				PK pk = method.getAnnotation(PK.class); //通过注解获取主键词条
				Column col = method.getAnnotation(Column.class); //通过注解获取该方法列名映射
				if(pk != null) { //判断该方法以及标注为主键
					/*
					 * 若是主键则获取该方法的当前值
					 * 如果列名不为空则不需要对该列名进行切割
					 */
					pkValue = method.invoke(obj);
					if(col != null)
						pkField = col.value();
					else
						pkField = methodName.substring(3);
					// The key is kept out of SET and bound last, after every SET value, to match
					// the single "?" in WHERE.
					continue;
				}

				if(col != null) {
					/*
					 * 如果列名存在不为空则使用使用该列名
					 */
					fieldString += (col.value() + "= ?,");
				} else {
					/*
					 * 依次判断该方法是井get或is开头
					 * 若是get开头的函数就不需要换行切割剩余的函数名称
					 * 通过substring函数切割剩余函数名称
					 */
					if(methodName.startsWith("get"))
						fieldString += (methodName.substring(3) + "=?,");
					else
						fieldString += (methodName.substring(2) + "=?,");
				}
				Object value = method.invoke(obj);//利用反射获取对象中的值
				parameters.add(value); //将查询到的值添加到参数列表中
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If no non-key getter exists this substring call throws StringIndexOutOfBoundsException,
		// which is not caught here.
		fieldString = fieldString.substring(0, fieldString.length() - 1);
		sb.append(fieldString + " WHERE "); //sql语句拼接
		sb.append(pkField + "= ?"); //sql语句拼接
		// Added after the loop so the key value is always the final parameter.
		parameters.add(pkValue); //添加主键值

		logger.debug(sb); //打印sql语句
		logger.debug(parameters); //打印参数列表

		//使用jdbc工具类的更新方法，返回影响行数
		return JdbcUtil.update(sb.toString(), parameters.toArray());
	}

	/**
	 * 根据数据库表信息所映射的实体类获取数据库列表信息
	 * @param clazz 以类为单位映射对象
	 * @return 返回数据对象列表
	 */
	public static <T> List<T> query(Class<T> clazz) {
		StringBuffer sb = new StringBuffer("SELECT "); //sql语句拼接

		//解析表名
		String tableName = clazz.getSimpleName(); //获取类名
		Table table = clazz.getAnnotation(Table.class); //获取表名注解
		if(table != null) tableName = table.name(); //若注解不为空则获取该注解列名

		String fieldString = "";
		Method[] methods = clazz.getDeclaredMethods(); //获取该类的所有方法
		try {
			for(Method method : methods) {
				//判断是否为get方法
				String methodName = method.getName();
				if(!(methodName.startsWith("get") || methodName.startsWith("is"))) continue;
				Column col = method.getAnnotation(Column.class); //通过注解获取该方法列名映射
				if(col != null) {
					/*
					 * 如果列名存在不为空则使用使用该列名
					 */
					fieldString += (col.value() + ",");
				} else {
					/*
					 * 依次判断该方法是井get或is开头
					 * 若是get开头的函数就不需要换行切割剩余的函数名称
					 * 通过substring函数切割剩余函数名称
					 */
					if(methodName.startsWith("get"))
						fieldString += (methodName.substring(3) + ",");
					else
						fieldString += (methodName.substring(2) + ",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Throws when the class has no get/is methods, since the column list is empty.
		sb.append(fieldString.substring(0, fieldString.length() - 1)); //sql语句拼接
		sb.append(" FROM " + tableName); //sql语句拼接
		logger.debug(sb); //打印sql语句

		//调用JDBC获取数据表信息
		List<Map<String, Object>> list = JdbcUtil.query(sb.toString());

		return parserObject(clazz, list); //将解析后对象信息返回
	}

	/**
	 * 根据数据库表信息所映射的实体类获取数据库列表信息
	 * @param clazz 以类为单位映射对象
	 * @return 返回数据对象列表
	 */
	public static <T> List<T> query(Class<T> clazz,
			Map<String, LikeItem> condition) {
		List<Object> parameters = new ArrayList<Object>();
		StringBuffer sb = new StringBuffer("SELECT "); //sql语句拼接

		//解析表名
		String tableName = clazz.getSimpleName(); //获取类名
		Table table = clazz.getAnnotation(Table.class); //获取表名注解
		if(table != null) tableName = table.name(); //若注解不为空则获取该注解列名

		String fieldString = "";
		Method[] methods = clazz.getDeclaredMethods(); //获取该类的所有方法
		try {
			for(Method method : methods) {
				//判断是否为get方法
				String methodName = method.getName();
				if(!(methodName.startsWith("get") || methodName.startsWith("is"))) continue;
				Column col = method.getAnnotation(Column.class); //通过注解获取该方法列名映射
				if(col != null) {
					/*
					 * 如果列名存在不为空则使用使用该列名
					 */
					fieldString += (col.value() + ",");
				} else {
					/*
					 * 依次判断该方法是井get或is开头
					 * 若是get开头的函数就不需要换行切割剩余的函数名称
					 * 通过substring函数切割剩余函数名称
					 */
					if(methodName.startsWith("get"))
						fieldString += (methodName.substring(3) + ",");
					else
						fieldString += (methodName.substring(2) + ",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append(fieldString.substring(0, fieldString.length() - 1)); //sql语句拼接
		sb.append(" FROM " + tableName); //sql语句拼接
		// Condition keys are concatenated into SQL text, so they are first checked against the
		// mapped column names; an unknown key throws IllegalArgumentException.
		checkConditionColumns(condition, fieldString);
		sb.append(createCondition(condition, parameters));
		logger.debug(sb); //打印sql语句

		//调用JDBC获取数据表信息
		List<Map<String, Object>> list = JdbcUtil.query(sb.toString(),parameters.toArray());

		return parserObject(clazz, list); //将解析后对象信息返回
	}

	/**
	 * 根据数据库表映射的数据实体类，获取指定的数据列表
	 * @param clazz 表映射实体类
	 * @param currentPage 当前开始页
	 * @param pageSize 当前页的数据量
	 * @return 返回数据的对象列表
	 */
	public static <T> List<T> query(Class<T> clazz, int currentPage, int pageSize) {
		StringBuffer sb = new StringBuffer("SELECT "); //sql语句拼接

		//解析表名
		String tableName = clazz.getSimpleName(); //获取类名
		Table table = clazz.getAnnotation(Table.class); //获取表名注解
		if(table != null) tableName = table.name(); //若注解不为空则获取该注解列名

		String fieldString = "";
		Method[] methods = clazz.getDeclaredMethods(); //获取该类的所有方法
		try {
			for(Method method : methods) {
				//判断是否为get方法
				String methodName = method.getName();
				if(!(methodName.startsWith("get") || methodName.startsWith("is"))) continue;
				Column col = method.getAnnotation(Column.class); //通过注解获取该方法列名映射
				if(col != null) {
					/*
					 * 如果列名存在不为空则使用使用该列名
					 */
					fieldString += (col.value() + ",");
				} else {
					/*
					 * 依次判断该方法是井get或is开头
					 * 若是get开头的函数就不需要换行切割剩余的函数名称
					 * 通过substring函数切割剩余函数名称
					 */
					if(methodName.startsWith("get"))
						fieldString += (methodName.substring(3) + ",");
					else
						fieldString += (methodName.substring(2) + ",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append(fieldString.substring(0, fieldString.length() - 1)); //sql语句拼接
		sb.append(" FROM " + tableName); //sql语句拼接
		// Page numbers start at 1: page 3 with size 10 gives "LIMIT 20,10"; page 0 gives a
		// negative offset.
		sb.append(" LIMIT " + (currentPage -1)*pageSize+","+pageSize);

		logger.debug(sb); //打印sql语句

		//调用JDBC获取数据表信息
		List<Map<String, Object>> list = JdbcUtil.query(sb.toString());

		return parserObject(clazz, list); //将解析后对象信息返回
	}

	/**
	 * 根据数据库表映射的数据实体类，获取指定的数据列表
	 * @param clazz 表映射实体类
	 * @param currentPage 当前开始页
	 * @param pageSize 当前页的数据量
	 * @return 返回数据的对象列表
	 */
	public static <T> List<T> query(Class<T> clazz, int currentPage, int pageSize,
			Map<String, LikeItem> condition) {
		List<Object> parameters = new ArrayList<Object>();
		StringBuffer sb = new StringBuffer("SELECT "); //sql语句拼接

		//解析表名
		String tableName = clazz.getSimpleName(); //获取类名
		Table table = clazz.getAnnotation(Table.class); //获取表名注解
		if(table != null) tableName = table.name(); //若注解不为空则获取该注解列名

		String fieldString = "";
		Method[] methods = clazz.getDeclaredMethods(); //获取该类的所有方法
		try {
			for(Method method : methods) {
				//判断是否为get方法
				String methodName = method.getName();
				if(!(methodName.startsWith("get") || methodName.startsWith("is"))) continue;
				Column col = method.getAnnotation(Column.class); //通过注解获取该方法列名映射
				if(col != null) {
					/*
					 * 如果列名存在不为空则使用使用该列名
					 */
					fieldString += (col.value() + ",");
				} else {
					/*
					 * 依次判断该方法是井get或is开头
					 * 若是get开头的函数就不需要换行切割剩余的函数名称
					 * 通过substring函数切割剩余函数名称
					 */
					if(methodName.startsWith("get"))
						fieldString += (methodName.substring(3) + ",");
					else
						fieldString += (methodName.substring(2) + ",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append(fieldString.substring(0, fieldString.length() - 1)); //sql语句拼接
		sb.append(" FROM " + tableName); //sql语句拼接
		checkConditionColumns(condition, fieldString);
		sb.append(createCondition(condition, parameters));
		// LIMIT follows the WHERE clause; appending it earlier would produce invalid SQL.
		sb.append(" LIMIT " + (currentPage -1)*pageSize+","+pageSize);

		logger.debug(sb); //打印sql语句

		//调用JDBC获取数据表信息
		List<Map<String, Object>> list = JdbcUtil.query(sb.toString(),parameters.toArray());

		return parserObject(clazz, list); //将解析后对象信息返回
	}

	/**
	 * 校验查询条件中的列名均为实体类映射的列
	 * @param condition 模糊查询方法Map集合
	 * @param columns 以逗号分隔的映射列名
	 */
	private static void checkConditionColumns(Map<String, LikeItem> condition, String columns) {
		if(condition == null) return;
		String[] names = columns.split(",");
		for(String key : condition.keySet()) {
			boolean found = false;
			for(String name : names) {
				// Matching ignores case and surrounding spaces, and a null key never matches, so
				// it is rejected.
				if(key != null && name.trim().equalsIgnoreCase(key.trim())) {
					found = true;
					break;
				}
			}
			if(!found) throw new IllegalArgumentException("未知的列名: " + key);
		}
	}

	/**
	 * 动态生成模糊查询语句
	 * @param condition 模糊查询方法Map集合
	 * @return 返回模糊查询键值对象
	 */
	private static String createCondition(Map<String, LikeItem> condition, List<Object> parameters) {
		StringBuffer sb = new StringBuffer(); //生成sql语句容器
		String cond = "";

		// Null or empty condition yields an empty string, so no WHERE clause is appended.
		if(condition != null && condition.size() > 0) { //条件集合是否存在
			sb.append(" WHERE ");

			//遍历拼凑条件语句
			for(String key : condition.keySet()) {
				// A null LikeItem value in the map throws NullPointerException on the next line.
				LikeItem item = condition.get(key);
				Object obj = item.getValue();
				LikeItem.LikeModle model = item.getModel();

				if (model == LikeItem.LikeModle.LIKE) {
					sb.append(key + " like ? and ");
					// Wraps on both sides for a contains match, e.g. "ab" becomes "%ab%"; a null
					// value becomes "%null%".
					obj = "%" + obj +"%";
				} else {
					sb.append(key + "= ? and ");
				}
				parameters.add(obj);
			}

			//截断多余的查询语句
			cond = sb.substring(0, sb.length()-5);
		}

		return cond; //返回模糊查询键值对象
	}

	/**
	 * 解析对象，将和其对象int对应映射属性用数据库数据对象集合
	 * @param clazz 类对象
	 * @param list 数据表数据
	 * @return 数据对象集合
	 */
	private static <T> List<T> parserObject(Class<T> clazz,
			List<Map<String, Object>> list) {
		//创建结果集对象对象
		List<T> resultList=new ArrayList<T>();
		Method[] methods=clazz.getDeclaredMethods();

		//判断数据库中数据是否存在
		if(list == null || list.size()<=0)return resultList;

		//获取表中的数据，并转换成对应的obj对象存储
		for (Map<String, Object> map : list) {
			T instance=null;
			try {
				// Needs an accessible no-argument constructor, or the query throws.
				instance=clazz.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			for (String key : map.keySet()) {
				for (Method method : methods) {
					String methodName=method.getName();
					String fieldName="";
					String propertyName="";
					// Non-getter methods leave fieldName empty, so they never match a result column
					// key.
					if(methodName.startsWith("get") ||methodName.startsWith("is") ) {
						Column col = method.getAnnotation(Column.class);//获取column注解
						if(col != null) {
							fieldName = col.value();
							if(methodName.startsWith("get")) {
								propertyName=methodName.substring( 3 );
							}else {
								propertyName=methodName.substring( 2 );
							}
						} else {
							if(methodName.startsWith("get")) {
								fieldName=methodName.substring( 3 );
							}else {
								fieldName=methodName.substring( 2 );
							}
							propertyName=fieldName;
						}
					}

					// Result keys come from ResultSetMetaData column names, so matching ignores
					// case against the mapped column.
					if(key.equalsIgnoreCase(fieldName)) {
						try {
							if(!"".equals(propertyName)) {
								// Lowercases only the first letter to form the bean property name,
								// e.g. UserId gives userId.
								propertyName=propertyName.substring(0,1).toLowerCase()+propertyName.substring(1);
								PropertyDescriptor pd = new PropertyDescriptor(propertyName, clazz);
								Method writeMethod = pd.getWriteMethod();
								// The raw JDBC object is passed unconverted; a type mismatch with
								// the setter throws, and NULL leaves a primitive property unset.
								Object value = map.get(key);
								if(value != null || !pd.getPropertyType().isPrimitive())
									writeMethod.invoke(instance, value);
							}
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						// Stops at the first matching getter so each column sets one property.
						break;
					}
				}
			}//此为一个对象

			//以集合形式返回所有对象
			resultList.add(instance);
		}

		return resultList;
	}
}
