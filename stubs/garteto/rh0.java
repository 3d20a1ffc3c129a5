// Stand-in for a library internal: Play services' status callback that reports a location call back to its operation (obfuscated)
package garteto;
public final class rh0 {
    private final LocationRequestOperation operation;
    public rh0(LocationRequestOperation operation) { this.operation = operation; }
}
