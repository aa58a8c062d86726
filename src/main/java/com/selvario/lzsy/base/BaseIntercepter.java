/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.selvario.lzsy.base;

public class BaseIntercepter {
}
