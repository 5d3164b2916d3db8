/*
 * Declares a javax.inject scope annotation, retained at runtime and allowed only on types and
 * methods; unlike its siblings it is not @Documented.
 */
package com.vallalor.lib.di.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Scope
public @interface FragmentScoped {}
