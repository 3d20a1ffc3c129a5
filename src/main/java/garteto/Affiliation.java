package garteto;

/**
 * A campus affiliation (student, staff, ...) as the server lists it; the app only stores and
 * passes these objects on.
 */
public class Affiliation {
}
