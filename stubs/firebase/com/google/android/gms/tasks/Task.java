/*
 * Stand-in for Play services' Task: a task that has already completed successfully with its
 * result, so a listener added to it is called at once.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

	private final TResult result;

	public Task(TResult result) {
		this.result = result;
	}

	public boolean isSuccessful() {
		return true;
	}

	public TResult getResult() {
		return result;
	}

	/**
	 * This stub calls the listener at once on the caller's thread; Play services' Task calls it
	 * later, on the main thread.
	 */
	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
