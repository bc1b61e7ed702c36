package com.jdbc.util.parser;

import java.util.ResourceBundle;

/**
 * 配置文件解析器,单例工厂
 */
public class PropertiesProcesser {
	private static ThreadLocal<PropertiesProcesser> threadLocal = new ThreadLocal<PropertiesProcesser>(); //线程安全的配置文件解析器容器
	/**
	 * Loaded per instance, so each thread loads the "jdbc" bundle once on first use; a missing key
	 * throws MissingResourceException.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("jdbc");//加载资源配置文件

	private PropertiesProcesser() {
		//无参数构造
	}


	/**
	 * 获取该线程的配置文件解析器工厂
	 * @return 配置文件工厂对象
	 */
	public static PropertiesProcesser getInstance() {
		// Kept in a local, so each thread gets the instance from its own ThreadLocal.
		PropertiesProcesser propertiesProcesser = threadLocal.get();

		if(propertiesProcesser == null) { //若对象存在则直接返回，若不存在则创建新的工厂对象
			propertiesProcesser = new PropertiesProcesser();
			threadLocal.set(propertiesProcesser); //将创建的工厂对象和当前线程绑定
		}
		return propertiesProcesser;
	}

	/**
	 * 获取配置文件中的值
	 * @param key 配置文件的键
	 * @return key键名对应的值
	 */
	public String getValue(String key) {
		return bundle.getString(key);
	}
}
