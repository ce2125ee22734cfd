// Part of the backend replacement: login and the account settings (profile, avatar, password,
// verification code, feedback).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import backend.Data.User;

final class Accounts {

	static void register(Backend b) {
		Data d = b.data;
		b.on("/login", r -> login(d, r));
		b.on("/setting/getPrivateMessage", r -> {
			User u = d.user(r.param("userId"));
			if (u == null) {
				return Backend.state(false);
			}
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("realName", u.realName);
			s.put("nickName", u.nickName);
			s.put("mobile", u.mobile);
			s.put("email", u.email);
			s.put("skill", u.skill);
			s.put("introduce", u.introduce);
			s.put("imageStr", Data.imageUrl(u.portrait));
			Map<String, Object> m = Backend.state(true);
			m.put("setting", s);
			return m;
		});
		b.on("/setting/uploadPrivateNickName", r -> update(d, r, "nickName"));
		b.on("/setting/uploadPrivateMobile", r -> update(d, r, "mobile"));
		b.on("/setting/uploadPrivateEmail", r -> update(d, r, "email"));
		b.on("/setting/uploadPrivateSkill", r -> update(d, r, "skill"));
		b.on("/setting/uploadPrivateIntroduce", r -> update(d, r, "introduce"));
		b.on("/setting/uploadPrivateImage", r -> {
			User u = d.user(r.param("userId"));
			Backend.Upload img = r.files.get("image");
			if (u == null || img == null || img.data.length == 0) {
				return Backend.state(false);
			}
			u.portrait = d.newId("up");
			d.uploads.put(u.portrait, img.data);
			Map<String, Object> m = Backend.state(true);
			m.put("imageStr", Data.imageUrl(u.portrait));
			return m;
		});
		b.on("/setting/updatePrivatePassword", r -> {
			User u = d.user(r.param("userId"));
			String pwd = r.param("newPassword");
			if (u == null || !u.password.equals(r.param("oldPassword")) || pwd == null || pwd.isEmpty()) {
				return Backend.state(false);
			}
			u.password = pwd;
			return Backend.state(true);
		});
		b.on("/common/getVerificationCode", r -> {
			User u = d.userByName(String.valueOf(r.param("userName")));
			if (u == null) {
				return Backend.state(false);
			}
			d.codes.put(u.userName, String.format("%06d", new Random().nextInt(1000000)));
			System.out.println("backend: verification code for " + u.userName + " (" + u.mobile + "): " + d.codes.get(u.userName));
			return Backend.state(true);
		});
		b.on("/setting/updatePassword", r -> {
			String name = String.valueOf(r.param("userName"));
			User u = d.userByName(name);
			String pwd = r.param("newPassowrd");
			if (u == null || pwd == null || pwd.isEmpty() || !d.codes.containsKey(name) || !d.codes.get(name).equals(r.param("verificationCode"))) {
				return Backend.state(false);
			}
			d.codes.remove(name);
			u.password = pwd;
			return Backend.state(true);
		});
		b.on("/advice/addAdvice", r -> {
			String content = r.param("content");
			if (content == null || content.trim().isEmpty()) {
				return Backend.state(false);
			}
			Map<String, String> a = new LinkedHashMap<>();
			a.put("userId", r.param("userId"));
			a.put("phone", r.param("phone"));
			a.put("content", content);
			d.advices.add(a);
			return Backend.state(true);
		});
	}

	/** state true with the fields UserDetail reads, or state false for an unknown name or a wrong password. */
	private static Object login(Data d, Backend.Request r) {
		User u = d.userByName(String.valueOf(r.param("userName")));
		if (u == null || !u.password.equals(r.param("password"))) {
			Map<String, Object> m = Backend.state(false);
			m.put("msg", "wrong user name or password");
			return m;
		}
		String visitId = UUID.randomUUID().toString();
		d.sessions.put(visitId, u.userId);
		Data.Org org = d.org(u.orgId);
		Map<String, Object> m = Backend.state(true);
		m.put("userId", u.userId);
		m.put("userName", u.userName);
		m.put("realName", u.realName);
		m.put("staffId", u.staffId);
		m.put("staffType", u.staffType);
		m.put("roles", u.roles);
		m.put("orgId", u.orgId);
		m.put("orgName", org == null ? "" : org.name);
		m.put("visitId", visitId);
		m.put("tenantId", d.tenant.id);
		m.put("companyName", d.tenant.companyName);
		m.put("shortCompanyName", d.tenant.shortCompanyName);
		m.put("displayHotDyeRate", d.tenant.displayHotDyeRate);
		m.put("businessType", d.tenant.businessType);
		m.put("version", d.tenant.version);
		m.put("phone", u.mobile);
		return m;
	}

	/** Sets one profile field of the user from the parameter of the same name. */
	private static Object update(Data d, Backend.Request r, String field) throws Exception {
		User u = d.user(r.param("userId"));
		String value = r.param(field);
		if (u == null || value == null) {
			return Backend.state(false);
		}
		User.class.getField(field).set(u, value);
		return Backend.state(true);
	}
}
