/*
 * Builds a new list of five menu entries on each call, in fixed order, each with its own icon and
 * title, all sharing the one listener passed in.
 */
package com.garletro.client.domain;

import com.garletro.client.R;

import java.util.ArrayList;
import java.util.List;

public class CrmMenuFactory {

	public static List<CrmMenu> buildMenus(CrmMenu.CrmMenuListener listener) {

		List<CrmMenu> crmMenus = new ArrayList<CrmMenu>();
		crmMenus.add(new CrmMenu(R.drawable.home_main_icon_performance, "业绩", listener));
		crmMenus.add(new CrmMenu(R.drawable.home_main_icon_ranking, "排行", listener));
		crmMenus.add(new CrmMenu(R.drawable.home_main_icon_customer, "客户", listener));
		crmMenus.add(new CrmMenu(R.drawable.home_main_icon_project, "项目", listener));
		crmMenus.add(new CrmMenu(R.drawable.home_main_icon_photos, "作品", listener));

		return crmMenus;
	}

}
