package garteto;

/**
 * A favorite menu item as the server lists it; the app only stores and passes these objects on.
 */
public class FavoriteItem {
}
