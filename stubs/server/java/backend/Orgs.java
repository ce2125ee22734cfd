// Part of the backend replacement: the org filter lists (getOrgs: the user's org and the areas and
// stores under it, as a bare array) and the staff of an org (getMembersOfOrg), paged.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data.Org;
import backend.Data.Staff;

final class Orgs {

	static void register(Backend b) {
		Data d = b.data;
		b.on("/data/getAppFilterOrg", r -> page(orgs(d, d.orgOf(r)), r));
		b.on("/data/getOrgBusinessStaff", r -> {
			List<String> stores = d.storesUnder(d.orgOf(r));
			List<Object> staff = new ArrayList<>();
			for (Staff s : d.staff) {
				if (stores.contains(s.orgId)) {
					staff.add(Map.of("staffId", s.id, "name", s.name));
				}
			}
			Map<String, Object> out = Backend.state(true);
			out.put("total", staff.size());
			out.put("rows", page(staff, r));
			return out;
		});
	}

	/** The org and everything under it, each parent before its children. */
	static List<Object> orgs(Data d, String orgId) {
		List<Object> out = new ArrayList<>();
		for (Org o : d.orgs) {
			if (o.id.equals(orgId)) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("orgId", o.id);
				row.put("orgName", o.name);
				row.put("helpCode", helpCode(o.name));
				out.add(row);
				for (Org child : d.orgs) {
					if (o.id.equals(child.parentId)) {
						out.addAll(orgs(d, child.id));
					}
				}
			}
		}
		return out;
	}

	/** The initials of an org's name, lower case: what a user types to find it. */
	static String helpCode(String name) {
		StringBuilder code = new StringBuilder();
		for (String word : name.split("\\s+")) {
			if (!word.isEmpty()) {
				code.append(Character.toLowerCase(word.charAt(0)));
			}
		}
		return code.toString();
	}

	/** One page of a list: page counts from 1, rows per page (all when absent). */
	static List<Object> page(List<Object> all, Backend.Request r) {
		int rows = r.intParam("rows", all.size() == 0 ? 1 : all.size());
		int from = Math.max(0, (r.intParam("page", 1) - 1) * rows);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
	}

	/** A list's reply: the page the request asks for (page()) under "data", and the total count. */
	static Map<String, Object> paged(List<Object> all, Backend.Request r) {
		Map<String, Object> m = Backend.state(true);
		m.put("total", all.size());
		m.put("data", page(all, r));
		return m;
	}
}
