// Stand-in for a library internal: Play services' Feature
package garteto;
public class ClientFeature {
    public final String name;
    public final int oldVersion;
    public final long version;
    public ClientFeature(String name, long version) { this(name, -1, version); }
    public ClientFeature(String name, int oldVersion, long version) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.version = version;
    }
}
