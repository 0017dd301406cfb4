package com.platform.usercenter.tech_support.visit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page (activity or fragment) for the visit chain: its page id and description, or that
 * it is left out of the chain.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VisitPage {
    String pid() default "";

    String desc() default "";

    boolean ignore() default false;
}
