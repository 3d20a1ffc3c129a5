// Stand-in for a library internal: Firebase's app-id source interface
package garteto;
public interface AppIdProvider {
    String getAppId();
}
