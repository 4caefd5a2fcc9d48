/*
 * Orders UserFriend items by their alphabet string, with # after every letter. It uses the raw
 * Comparator type and casts, so it only works on lists of UserFriend.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.model.UserFriend;

import java.util.Comparator;

class FriendAlphabetComparator implements Comparator {
	private final FriendsFragment fragment;

	FriendAlphabetComparator(FriendsFragment friendsFragment) {
		fragment = friendsFragment;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return this.compareByAlphabet((UserFriend) lhs, (UserFriend) rhs);
	}

	public int compareByAlphabet(UserFriend lhs, UserFriend rhs) {

		// Two # entries compare equal, and a letter sorts before #. For example, A against # gives
		// -1, and # against A gives 1.
		if (rhs.getAlphabet().equals("#")) {
			return lhs.getAlphabet().equals("#") ? 0 : -1;
		}

		if (lhs.getAlphabet().equals("#")) {
			return 1;
		}
		return lhs.getAlphabet().compareTo(rhs.getAlphabet());
	}
}
