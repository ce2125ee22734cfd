/*
 * Runtime-retained marker annotation for methods, so it can be read through reflection while the
 * app runs.
 */
package com.garletro.client.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface Produce {
}
