// Stand-in for a library internal: json-smart's ParseException (obfuscated)
package garteto;
public class sh2 extends Exception {
    public sh2(String message, Throwable cause) { super(message, cause); }
}
