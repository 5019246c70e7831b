package com.melberix.octopus.ui;

import kotlin.jvm.functions.Function1;

/**
 * A stateless one-argument Kotlin function singleton that ignores its argument and returns null;
 * MainActivity passes it last to its HTTP request.
 */
public final class ThrowableHandler implements Function1 {
	public static final ThrowableHandler instance = new ThrowableHandler();

	private ThrowableHandler() {
	}

	@Override
	public final Object invoke(Object throwable) {
		return null;
	}
}
