/*
 * Abstract cloneable base with an optional listener list, created on the first addListener call,
 * of nested interface type a; each listener receives this object through four callbacks. clone
 * makes a shallow copy and then gives the clone its own list holding the same listener objects, so
 * adding a listener to one copy leaves the other unchanged.
 */
package garteto;

import java.util.ArrayList;

public abstract class oi2 implements Cloneable {
    public ArrayList<a> mListeners = null;

    public interface a {
        void a(oi2 transition);

        void b(oi2 transition);

        void c(oi2 transition);

        void d(oi2 transition);
    }

    public void addListener(a listener) {
        if (this.mListeners == null) {
            this.mListeners = new ArrayList();
        }
        this.mListeners.add(listener);
    }

    @Override
    public oi2 clone() {
        try {
            oi2 clone = (oi2) super.clone();
            if (this.mListeners != null) {
                clone.mListeners = new ArrayList();
                int size = this.mListeners.size();
                for (int i = 0; i < size; i++) {
                    clone.mListeners.add(this.mListeners.get(i));
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
