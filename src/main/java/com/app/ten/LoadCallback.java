package com.app.ten;

/**
 * Result callback for a page load; exactly one method is expected per request.
 */
public interface LoadCallback {
	public void onFailure();

	public void onSuccess(Object ret);
}
