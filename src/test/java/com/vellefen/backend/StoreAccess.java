package com.vellefen.backend;

import java.util.List;
import java.util.Map;

/** The tests' view of the backend stand-in's state (its fields are package-private). */
public final class StoreAccess {

	private StoreAccess() {
	}

	public static List<Map<String, Object>> feedback() {
		return Backend.store().mFeedback;
	}

	/** Sets the latest and the least version code that the stand-in's check_version compares with. */
	public static void version(int latest, int minimum) {
		Backend.store().mVersion.put("latest", latest);
		Backend.store().mVersion.put("minimum", minimum);
	}

	/** Whether the user reported the note. */
	public static boolean reported(String user, String note) {
		return Backend.store().has(Store.REPORT, Long.parseLong(user), Long.parseLong(note));
	}

	/** The ids of the categories that the user chose. */
	public static java.util.Set<Long> categories(String user) {
		return Backend.store().user(Long.parseLong(user)).mCategories;
	}

	/** The push client ids that the user's devices registered. */
	public static java.util.Set<String> clients(String user) {
		return Backend.store().user(Long.parseLong(user)).mClients;
	}

	/** The Weibo statuses posted at the stand-in, oldest first. */
	public static List<Map<String, Object>> weiboStatuses() {
		return Backend.store().mWeiboStatuses;
	}
}
