/*
 * Recycles objects to avoid repeated allocation. acquire pops the most recently released object,
 * or builds a new one through the factory when the pool is empty. release keeps objects only while
 * fewer than maxSize are held and drops the rest.
 */
package velnorio.kostyadev.blogspot.com;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {
	
    private final List<T> pool;
    private final int maxSize;
    private final Factory<T> factory;

    public interface Factory<T> {
    	
        public T create();
    }

    public ObjectPool (Factory<T> factory, int maxSize) {
    	
        this.factory = factory;
        this.maxSize = maxSize;
        pool = new ArrayList<T>(maxSize);
    }
    
    @SuppressWarnings("unchecked")
    public T acquire () {
    	
        return pool.size() == 0 ? factory.create() : pool.remove(pool.size() - 1);
    }

    public void release (T object) {
    	
        if (pool.size() < maxSize)
            pool.add(object);
    }
}
