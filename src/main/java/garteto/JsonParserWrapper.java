/*
 * Parses JSON text with a JsonSmartParser that is created on the first parse from the flags given
 * at construction and reused after that. The static buffer size defaults to -1 and becomes 960
 * when the JSON_SMART_SIMPLE system property is set.
 */
package garteto;

public class JsonParserWrapper {
    public JsonSmartParser parser;
    public int parserFlags;

    public JsonParserWrapper(int parserFlags) {
        this.parserFlags = parserFlags;
    }

    public Object parse(String s) throws sh2 {
        if (this.parser == null) {
            this.parser = new JsonSmartParser( this.parserFlags);
        }
        return this.parser.parse(s);
    }
    
    public static int DEFAULT_BUFFER_SIZE = -1;
    
    static {
        if ( System.getProperty("JSON_SMART_SIMPLE") != null ) {
            DEFAULT_BUFFER_SIZE = 960;
        }
    }
}
