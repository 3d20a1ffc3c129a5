// Stand-in for a library internal: Play services GoogleApiClient (the connection an operation is built on)
package garteto;
public class ConnectionHolder {
}
