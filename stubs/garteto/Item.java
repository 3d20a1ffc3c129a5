// Stand-in for a library internal: the item type of the library DeferredUpdate comes from
package garteto;
public class Item {
}
