/*
 * Callback interface with a single no-argument notification method, onChanged.
 */
package com.quasarel.activity;

public interface ChangeListener {

	void onChanged();
}
