/*
 * Declares a documented javax.inject scope annotation, retained at runtime so injection frameworks
 * can read it.
 */
package com.vallalor.lib.di.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface ApplicationScoped {}
