/*
 * Maps each JDBC setting to its key in jdbc.properties; getValue returns that key string for
 * property lookups.
 */
package com.jdbc.util;

/**
 * 建立一个枚举类来保存jdbc.properties中的常量
 * 
 */
public enum JdbcConstant {
	DIVERCLASS("connection.driver_class"),
	URL("connection.url"),
	USER("connection.user"),
	PASSWORD("connection.password");
	
	private String value;
	
	private JdbcConstant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
