/*
 * A stateless three-argument Kotlin function singleton that ignores its arguments and returns
 * null; MainActivity passes it to its HTTP request.
 */
package com.melberix.octopus.ui;

import kotlin.jvm.functions.Function3;

public final class DialogCallback implements Function3 {
	public static final DialogCallback instance = new DialogCallback();

	private DialogCallback() {
	}

	@Override
	public final Object invoke(Object message, Object isCancelable, Object clearBack) {
		return null;
	}
}
