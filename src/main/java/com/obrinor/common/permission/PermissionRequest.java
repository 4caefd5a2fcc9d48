package com.obrinor.common.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that asks for a set of permissions. When the user grants all of them,
 * PermissionUtils.onRequestPermissionsResult calls the method again with the same request code.
 * The code may be given either as value or as requestCode.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequest {

	int value() default -1;

	int requestCode() default -1;
}
