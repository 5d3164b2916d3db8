/*
 * Marks a class whose @Sub methods EventBus.registerHost will subscribe; unmarked classes are
 * skipped.
 */
package com.vallalor.lib.bus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SubHost {
}
