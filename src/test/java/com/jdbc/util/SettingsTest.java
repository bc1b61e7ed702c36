/*
 * Checks that PropertiesParser, keyed through JdbcConstant values, and PropertiesProcesser, keyed
 * by plain names, return the same url, driver class and user settings, and shows how each treats
 * an absent key.
 */
package com.jdbc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.MissingResourceException;

import org.junit.Test;

import com.jdbc.util.parser.PropertiesProcesser;

/**
 * 两个解析器读取jdbc.properties
 */
public class SettingsTest {

	@Test
	public void bothParsersReadJdbcProperties() {
		PropertiesParser parser = PropertiesParser.newInstance();
		PropertiesProcesser processer = PropertiesProcesser.getInstance();
		assertNotNull(parser.getValue(JdbcConstant.URL.getValue()));
		assertEquals(processer.getValue("url"), parser.getValue(JdbcConstant.URL.getValue()));
		assertEquals(processer.getValue("driverClassName"), parser.getValue(JdbcConstant.DIVERCLASS.getValue()));
		assertEquals(processer.getValue("username"), parser.getValue(JdbcConstant.USER.getValue()));
	}

	/**
	 * The parser's null must be asserted first, because the processer call that follows is
	 * expected to end the test with MissingResourceException.
	 */
	@Test(expected = MissingResourceException.class)
	public void absentKeyGivesNullOrMissingResource() {
		assertNull(PropertiesParser.newInstance().getValue("connection.absent"));
		PropertiesProcesser.getInstance().getValue("connection.absent");
	}
}
