package com.melberix.octopus.ui;

import kotlin.jvm.functions.Function0;

/**
 * A stateless no-argument Kotlin function singleton returning null, passed by MainActivity to its
 * HTTP request.
 */
public final class EmptyCallback implements Function0 {
	public static final EmptyCallback instance = new EmptyCallback();

	private EmptyCallback() {
	}

	@Override
	public final Object invoke() {
		return null;
	}
}
