// Stand-in for a library internal: protobuf's MapEntryLite (a map field's default entry)
package garteto;
public class MapEntryDefaults {
}
