/*
 * Loads jdbc.properties from the classpath into one shared Properties object and answers key
 * lookups through getValue; newInstance builds that object, and so loads the file, on its first
 * call.
 */
package com.jdbc.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 解析器
 * 
 */
public class PropertiesParser extends Properties{
	private static final long serialVersionUID = 1L;
	private static PropertiesParser parser;
	private PropertiesParser(){
		loadProperties();
	}
	
	private void loadProperties(){
		ClassLoader loader = this.getClass().getClassLoader();
		try (InputStream in = loader.getResourceAsStream("jdbc.properties")) {
			super.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static PropertiesParser newInstance(){
		if(parser==null){
			parser = new PropertiesParser();
		}
		return parser;
	}
	
	public String getValue(String key){
		// Returns null when the key is absent from the loaded file.
		return super.getProperty(key);  
	}
}
