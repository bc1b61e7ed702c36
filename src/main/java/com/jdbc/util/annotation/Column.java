/*
 * Runtime getter annotation whose value BeanUtils uses as the SQL column name instead of the name
 * taken from the field or getter.
 */
package com.jdbc.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义对象与表格列的映射关系
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	String value();

}
