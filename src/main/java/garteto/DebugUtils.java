package garteto;

/** Utilities under the name the support screens use (all members are Utilities' statics). */
public class DebugUtils extends Utilities {
}
