package com.quasarel.activity;

/**
 * A single callback with no arguments, signalling that something changed.
 */
public abstract interface ChangeListener {

	public abstract void onChanged();
}
