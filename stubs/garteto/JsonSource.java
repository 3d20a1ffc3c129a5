// Stand-in for a library internal: the JSON source type of the library ModelParser comes from
package garteto;
public class JsonSource {
}
