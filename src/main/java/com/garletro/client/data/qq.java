/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.garletro.client.data;

public class qq {
}
