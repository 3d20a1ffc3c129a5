package garteto;

import java.util.List;

/**
 * A {@link List} that can be given an observer.
 */
public interface ObservableList extends List {

    /**
     * Sets the observer of this list.
     *
     * @param observer the observer to set
     */
    void setObserver(ListObserver observer);

    /**
     * Returns the items of this list.
     *
     * @return a list of items
     */
    List<?> getItems();

    /**
     * Returns a snapshot of this list.
     *
     * @return the snapshot
     */
    ObservableList snapshot();

    /**
     * Returns the item at the specified index.
     *
     * @param index the index of the item to return
     * @return the item at the specified index
     */
    Object getItemAt(int index);
}
