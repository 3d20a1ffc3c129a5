// Stand-in for a library internal: androidx's RecentlyNonNull (a metalava stub annotation no served artifact holds)
package androidx.annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
