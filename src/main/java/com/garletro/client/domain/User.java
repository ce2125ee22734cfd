/*
 * Plain holder of the account's values. The public fields can be read directly or through their
 * getters, while publicUser and defaultNetworkType are private and reached only through their
 * getter and setter pairs.
 */
package com.garletro.client.domain;

/**
 * The signed-in account as the user prefs store it.
 */
public class User {

	public String id;
	public String screenName;
	public String companyName;
	public String userDomain;
	public String email;
	public String profileImageUrl;
	public String department;
	public int followersCount;
	public int friendsCount;
	public int statusesCount;
	public int topicCount;
	public int favouritesCount;

	/**
	 * Stays false until setPublicUser is called.
	 */
	private boolean publicUser;
	/**
	 * Null until setDefaultNetworkType is called.
	 */
	private String defaultNetworkType;

	public String getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserDomain() {
		return userDomain;
	}

	public boolean getPublicUser() {
		return publicUser;
	}

	public void setPublicUser(boolean publicUser) {
		this.publicUser = publicUser;
	}

	public String getDefaultNetworkType() {
		return defaultNetworkType;
	}

	public void setDefaultNetworkType(String defaultNetworkType) {
		this.defaultNetworkType = defaultNetworkType;
	}
}
