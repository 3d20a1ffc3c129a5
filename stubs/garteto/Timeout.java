// Stand-in for a library internal: okio's Timeout
package garteto;
public class Timeout {
}
