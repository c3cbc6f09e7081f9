package com.selnedor.stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's accounts, one store for both stand-ins of a run: PlatformServer logs users in
 * against it, CommandServer (HTTP 1076-1083) creates accounts and sets passwords in it. Seeded from
 * accounts.txt (format in its header). Passwords are kept in the form the app sends them
 * (szy.crypto.PasswordEncoder: MD5 hex), so a seed password is turned into that form on loading.
 */
public class AccountStore {
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	/** The "*" row: userid prefix, club name, state and modules of an account made by registration. */
	private String[] template;

	public AccountStore(String file) throws IOException {
		for (String[] f : PlatformServer.read(file)) {
			if (f[0].equals("*")) {
				template = f;
			} else {
				f[1] = PlatformServer.md5(f[1]);
				accounts.put(f[0], f);
			}
		}
	}

	/** The account's row, or null when the user has none. */
	public synchronized String[] get(String user) {
		return user == null ? null : accounts.get(user);
	}

	/** Sets the password (its PasswordEncoder form); a new user gets an account from the template. */
	public synchronized void setPassword(String user, String encoded) {
		String[] a = accounts.get(user);
		if (a == null) {
			a = template.clone();
			a[0] = user;
			a[2] = template[2] + user;
			accounts.put(user, a);
		}
		a[1] = encoded;
	}
}
