/*
 * Gives subclasses toJson, which serializes the object's runtime-class fields with a new default
 * Gson on each call.
 */
package com.garletro.client.data;

import com.google.gson.Gson;

public class BaseType {

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
