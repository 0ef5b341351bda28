package com.solbebex.user_rqQ0MC.service;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushService {
	private static PushService instance;
	private final Set<String> handledTypes = new HashSet<>();

	public static synchronized PushService getInstance(Context context) {
		if (instance == null) {
			instance = new PushService();
		}
		return instance;
	}

	public void markHandled(String type) {
		handledTypes.add(type);
	}

	// true once for a type already acted on, so the same push delivered again does nothing
	public boolean handle(String type) {
		return handledTypes.remove(type);
	}
}
