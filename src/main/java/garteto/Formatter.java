/*
 * Renders an object either as a returned String or onto a Writer.
 */
package garteto;

import java.io.IOException;
import java.io.Writer;

public interface Formatter
{
    String format(Object object);
    
    void writeTo(Object object, Writer writer) throws IOException;
}
