package com.pelratra.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列；没有这个注解（也没有 @Id）的字段不存储
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/** 列名 */
	String name();

	/** 列的类型，空时按字段类型取 INTEGER、REAL 或 TEXT */
	String type() default "";
}
