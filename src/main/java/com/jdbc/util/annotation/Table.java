/*
 * Runtime class annotation whose name replaces the class simple name as the table in each
 * BeanUtils statement.
 */
package com.jdbc.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记表对象名称的注解
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	String name();

}
