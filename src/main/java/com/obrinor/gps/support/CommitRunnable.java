/*
 * Posted by FragmentStack to commit its open transaction later, run it at once, clear it and
 * notify the listener. Does nothing if none is open.
 */
package com.obrinor.gps.support;

class CommitRunnable implements Runnable {
	final FragmentStack stack;

	CommitRunnable(FragmentStack stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		if (stack.transaction != null) {
			stack.transaction.commit();
			stack.fragmentManager.executePendingTransactions();
			stack.transaction = null;
			stack.notifyChanged();
		}
	}
}
