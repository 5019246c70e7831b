package com.melberix.octopus.ui;

import com.melberix.octopus.model.resp.Result;

import kotlin.jvm.functions.Function1;

/**
 * Adapts MainActivity.onResult to a one-argument Kotlin function by casting the argument to
 * Result; any other type throws ClassCastException.
 */
public final class ResultCallback implements Function1 {
	public final MainActivity activity;

	public ResultCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object invoke(Object o) {
		return activity.onResult((Result) o);
	}
}
