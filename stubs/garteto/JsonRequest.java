// Stand-in for a library internal: the request type of the library JsonConverter comes from
package garteto;
public class JsonRequest {
}
