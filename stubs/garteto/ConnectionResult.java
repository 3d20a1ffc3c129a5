// Stand-in for Google Play services' ConnectionResult (play-services-base, renamed): why a client could not connect (the stand-in client always connects).
package garteto;

public class ConnectionResult {
}
