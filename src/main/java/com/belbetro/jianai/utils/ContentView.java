/*
 * Annotation for types, kept at run time so reflection can read it, holding one required int
 * value.
 */
package com.belbetro.jianai.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ContentView的注解，用于在Activity上加一个@ContentView(R.layout.main)注解 代表跟一个main布局文件关联
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
