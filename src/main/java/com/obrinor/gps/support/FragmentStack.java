/*
 * Keeps a back stack of fragments in one container and batches changes into one shared
 * FragmentTransaction. push detaches the current top and attaches or adds the new fragment, while
 * pop removes the top and reattaches the one below. Changes build up until commitNow runs, or
 * until commitAsync posts CommitRunnable on the handler. Each new edit cancels a posted commit, so
 * it joins the same batch. After a commit the listener receives the stack size and top fragment.
 * saveState commits, then stores the tags from bottom to top, and restoreState finds those
 * fragments by tag.
 */
package com.obrinor.gps.support;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public final class FragmentStack {

	private static final String STACK_BUNDLE_KEY = "net.simonvt.util.FragmentStack.stack";

	public interface OnStackChangedListener {

		public void onStackChanged(int stackSize, Fragment topFragment);

	}

	/**
	 * Package-visible so that CommitRunnable can commit the transaction and clear it.
	 */
	FragmentManager fragmentManager;

	private Activity activity;
	
	/**
	 * Null when no edits are pending, and shared by every operation until it is committed.
	 */
	FragmentTransaction transaction;

	private LinkedList<Fragment> fragments = new LinkedList<>();

	private Set<String> tags = new HashSet<String>();

	private int containerId;

	private int enterAnim;

	private int exitAnim;

	private int popEnterAnim;

	private int popExitAnim;

	private Handler handler;

	private OnStackChangedListener listener;

	public static FragmentStack create(FragmentActivity activity, int containerId, OnStackChangedListener listener) {
		return new FragmentStack(activity, containerId, listener);
	}

	private FragmentStack(FragmentActivity activity, int containerId, OnStackChangedListener listener) {
		this.activity = activity;
		fragmentManager = activity.getSupportFragmentManager();
		this.containerId = containerId;
		this.listener = listener;
		handler = new Handler();
	}
	

	/**
	 * Commits first, so the saved tags belong to fragments that are really added.
	 */
	public void saveState(Bundle out) {
		commitNow();

		String[] stack = new String[fragments.size()];
		Iterator<Fragment> iterator = fragments.iterator();
		for (int i = 0; iterator.hasNext(); i++) {
			Fragment fragment = iterator.next();
			stack[i] = fragment.getTag();
		}
		out.putStringArray(STACK_BUNDLE_KEY, stack);
	}

	public void restoreState(Bundle in) {
		String[] stack = in.getStringArray(STACK_BUNDLE_KEY);
		for (String tag : stack) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			fragments.add(fragment);
		}
		notifyChanged();
	}

	public Fragment getTopFragment() {
		return fragments.peekLast();
	}

	public void push(Class<?> clazz, String tag) {
		push(clazz, tag, null);
	}

	/**
	 * Reuses a fragment already registered under tag, or else creates one with args. Nothing is
	 * committed until commitNow or commitAsync is called.
	 */
	public void push(Class<?> clazz, String tag, Bundle args) {
		beginTransaction();
		transaction.setCustomAnimations(enterAnim, exitAnim);

		detachTopFragment();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, clazz.getName(), args);
		}
		attachFragment(fragment, tag);
		fragments.add(fragment);
	}

	/**
	 * Never pops the last fragment, and returns false with one or none. Example: [A, B, C] removes
	 * C, reattaches B and returns true. When now is false, the caller must commit.
	 */
	public boolean pop(boolean now) {
		if (fragments.size() > 1) {
			beginTransaction();
			transaction.setCustomAnimations(popEnterAnim, popExitAnim);

			Fragment fragment = fragments.pollLast();
			removeFragment(fragment);

			fragment = fragments.peekLast();
			attachFragment(fragment, fragment.getTag());

			if (now) {
				commitAsync();
			}

			return true;
		}

		return false;
	}

	private void detachTopFragment() {
		Fragment fragment = fragments.peekLast();
		detachFragment(fragment);
	}

	/**
	 * The listener is not called while the stack is empty.
	 */
	final void notifyChanged() {
		if (listener != null) {
			if (fragments.size() > 0) {
				listener.onStackChanged(fragments.size(), fragments.peekLast());
			}
		}
	}

	private FragmentTransaction beginTransaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Cancels a posted commit, so edits made after commitAsync are added to the same
		// transaction.
		handler.removeCallbacks(commitRunnable);
		return transaction;
	}

	/**
	 * A detached fragment is reattached, and one never added is added with the tag. A fragment
	 * that is already attached is left as it is.
	 */
	private void attachFragment(Fragment fragment, String tag) {
		if (fragment != null) {
			if (fragment.isDetached()) {
				beginTransaction();
				transaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				beginTransaction();
				transaction.add(containerId, fragment, tag);
			}
		}
	}

	private void detachFragment(Fragment fragment) {
		if (fragment != null) {
			if (!fragment.isDetached()) {
				beginTransaction();
				transaction.detach(fragment);
			}
		}
	}

	private void removeFragment(Fragment fragment) {
		if (fragment != null) {
			if (fragment.isAdded()) {
				beginTransaction();
				transaction.remove(fragment);
			}
		}
	}

	/**
	 * Used by push and pop for later transactions. All four stay 0 until this is called.
	 */
	public void setAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
		this.popEnterAnim = popEnterAnim;
		this.popExitAnim = popExitAnim;
	}

	/**
	 * Returns false if nothing is pending. Otherwise it replaces any earlier post, so one commit
	 * runs.
	 */
	public boolean commitAsync() {
		if (transaction == null || transaction.isEmpty()) {
			return false;
		}

		handler.removeCallbacks(commitRunnable);
		handler.post(commitRunnable);
		return true;
	}

	/**
	 * Commits synchronously. The listener is notified, and true returned, only when
	 * executePendingTransactions reports work was done.
	 */
	public boolean commitNow() {
		if (transaction == null || transaction.isEmpty()) {
			return false;
		}

		handler.removeCallbacks(commitRunnable);
		transaction.commit();
		transaction = null;

		if (fragmentManager.executePendingTransactions()) {
			notifyChanged();
			return true;
		}

		return false;
	}

	/**
	 * One shared instance, so removeCallbacks can cancel the post made by commitAsync.
	 */
	private final Runnable commitRunnable = new CommitRunnable(this);

}
