package garteto;

/**
 * An inbox message category as the server lists it; the app only receives these objects.
 */
public class InboxCategory {
}
