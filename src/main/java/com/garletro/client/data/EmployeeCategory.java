/*
 * Four employee categories, each constructed with a fixed Chinese display label that
 * getDisplayName returns unchanged.
 */
package com.garletro.client.data;

/**
 * 员工
 */
public enum EmployeeCategory {

	labourEmployee("员工劳动业绩"), cashEmployee("员工现金业绩"), customerEmployee("员工客数业绩"), singlePointEmployee("员工单点业绩");

	private String mDisplayName = "";

	EmployeeCategory(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
