/*
 * Runtime-retained annotation on a type or field that carries an integer resource id;
 * FriendFragment gives it a drawable.
 */
package com.obrinor.gps.view.home.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tab注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface IconRes {
    int iconRes();
}
