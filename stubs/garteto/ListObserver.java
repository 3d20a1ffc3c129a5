// Stand-in for a library internal: androidx databinding's ObservableList.OnListChangedCallback
package garteto;
public class ListObserver {
}
