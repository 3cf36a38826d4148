/*
 * Stand-in for com.google.a.a.a.b, an obfuscated class of an outside SDK the app ships (called once at
 * start-up, StartupTask: b.a().b(); the SDK cannot be recovered from the tree). Only those two
 * members; b() does nothing.
 */
package com.google.a.a.a;

public class b {
	private static final b INSTANCE = new b();

	public static b a() {
		return INSTANCE;
	}

	public void b() {
	}
}
