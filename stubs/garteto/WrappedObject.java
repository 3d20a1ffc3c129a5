// Stand-in for a library internal: Play services' IObjectWrapper
package garteto;
import android.os.IBinder;
import android.os.IInterface;
public interface WrappedObject extends IInterface {
    /**
     * Not a Binder here, unlike Play services' Stub; only asInterface remains.
     */
    class Stub {
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
        public static WrappedObject asInterface(IBinder b) {
            if (b == null) {
                return null;
            }
            IInterface local = b.queryLocalInterface(DESCRIPTOR);
            return local instanceof WrappedObject ? (WrappedObject) local : new Proxy(b);
        }
        static final class Proxy extends ProxyBase implements WrappedObject {
            Proxy(IBinder b) { super(b, DESCRIPTOR); }
        }
    }
}
