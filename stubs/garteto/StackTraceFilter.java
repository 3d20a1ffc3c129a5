// Stand-in for a library internal: Crashlytics' StackTraceTrimmingStrategy
package garteto;
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
