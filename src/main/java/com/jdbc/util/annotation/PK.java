/*
 * Runtime getter annotation marking the primary-key column, used in the WHERE clause by delete and
 * update.
 */
package com.jdbc.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记主键的注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PK {
	/**
	 * When true, persist leaves this column and its value out of the INSERT.
	 */
	boolean auto() default false;
}
