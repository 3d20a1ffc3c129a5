package garteto;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds registered items.
 */
public class ItemRegistry {

    /**
     * Observers in insertion order. addObserver does not check duplicates, so an observer added
     * twice is stored twice.
     */
    public final Collection<Observer> items = new ArrayList<>();

    public final Collection<?> pending = new ArrayList<>();
    public final Collection<?> retired = new ArrayList<>();

    /**
     * Adds an item to the tracked items.
     */
    public final void addObserver(Observer item) {
      items.add(item);
    }


}
