// Stand-in for a library internal: Play services' PhenotypeFlag
package garteto;
import android.content.SharedPreferences;
public abstract class FlagBase {
    protected final FlagSource source;
    protected final String key;
    protected final Object defaultValue;
    protected FlagBase(FlagSource source, String key, Object defaultValue, Object extra) {
        this.source = source;
        this.key = key;
        this.defaultValue = defaultValue;
    }
    public abstract Object fetchValue(SharedPreferences preferences);
    public abstract Object parseValue(String value);
}
