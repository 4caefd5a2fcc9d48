/*
 * Joins Deque and List so one type offers both access styles.
 */
package com.obrinor.gps.view.sport.util;

import java.io.Serializable;
import java.util.Deque;
import java.util.List;

public interface ListDeque<T> extends Serializable, Cloneable, Deque<T>, List<T> { }
