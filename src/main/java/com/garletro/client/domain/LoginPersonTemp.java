/*
 * Plain holder for a person's id, name and profile strings, with no behavior.
 */
package com.garletro.client.domain;

public class LoginPersonTemp {
	
	public String id;
	
	public String name;
	
	public String profile;

}
