/*
 * A LinkedList that drops elements to stay under a fixed capacity. addLastEvicting evicts from the
 * head and addFirstEvicting from the tail, and only these two methods hold the lock.
 */
package com.obrinor.gps.view.sport.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class BoundedDeque<T>
    extends LinkedList<T>
    implements ListDeque<T>, Serializable {
    private int               capacity = Integer.MAX_VALUE;
    private final             Object lock = new Object();

    public BoundedDeque() {}

    public BoundedDeque(int capacity) {
        this.capacity = capacity;
    }
    
    /**
     * Returns the last element evicted, or null if none; with capacity 3 holding a, b, c, adding d
     * evicts a and returns it.
     */
    public T addLastEvicting(T object) {
        synchronized (lock) {
            T result = null;
            while (this.size() >= capacity)
                result = poll();
            addLast(object);
            return result;
        }
    }
    
    public T addFirstEvicting(T object) {
        synchronized (lock) {
            T result = null;
            // An equal element is removed first, so re-adding moves it to the front instead of
            // duplicating it.
            if(contains(object)) {
                remove(object);
            }
            while (this.size() >= capacity)
                result = pollLast();
            addFirst(object);
            return result;
        }
    }

    /**
     * Copies elements head to tail into a new ArrayList; 3 is only the initial capacity.
     */
    public ArrayList<T> snapshot() {
        ArrayList<T> parents = new ArrayList<T>(3);
        for(int i=0;i< this.size();i++) {
            parents.add(this.get(i));
        }
        return parents;
    }

    public void addAllEvicting(ArrayList<T> item) {
        for(T data:item) {
            this.addLastEvicting(data);
        }
    }



}
