package garteto;

import java.util.Iterator;

public final class EntryIterator implements Iterator {
    public Iterator mapIterator;
    public final HybridMap owner;
    public int remaining;

    public EntryIterator(HybridMap hybridMap) {
        this.owner = hybridMap;
        this.remaining = HybridMap.entryList(hybridMap).size();
    }

    /**
     * The second parameter is ignored; this behaves like the one-argument constructor.
     */
    public EntryIterator(HybridMap hybridMap, EntryIteratorHelper entryIteratorHelper) {
        this(hybridMap);
    }

    public final Iterator getMapIterator() {
        if (this.mapIterator == null) {
            this.mapIterator = HybridMap.overflowEntries(this.owner).entrySet().iterator();
        }
        return this.mapIterator;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int count = this.remaining;
        // List entries count only while remaining is between 1 and the current list size, so a
        // list that shrank below remaining reports no list entries.
        return (count > 0 && count <= HybridMap.entryList(this.owner).size()) || getMapIterator().hasNext();
    }

    // Map entries come first, then the list entries from the last one backwards
    @Override // java.util.Iterator
    public final Object next() {
        return getMapIterator().hasNext() ? getMapIterator().next() : HybridMap.entryList(this.owner).get(--this.remaining);
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
