/*
 * Callback with two outcomes for an asynchronous load; onSuccess receives the loaded value.
 */
package com.app.ten;

public interface LoadCallback<T> {
	public void onFailure();

	public void onSuccess(T ret);
}
