/*
 * Binder interface with a Stub base class whose asInterface connects a raw IBinder to this type.
 * When the binder lives in the same process and is registered under the fixed descriptor string,
 * the local object is returned directly. Otherwise calls go through a Proxy bound to the same
 * descriptor.
 */
package garteto;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

public interface IObjectWrapper extends IInterface {

    /**
     * Binder stub for the interface.
     */
    public static class Stub extends BinderBase implements IObjectWrapper {
        @RecentlyNonNull
        public static IObjectWrapper asInterface(@RecentlyNonNull IBinder binder) {
            // A null binder gives null, and callers must handle that.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof IObjectWrapper) {
                return (IObjectWrapper) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        public static final class Proxy extends ProxyBase implements IObjectWrapper {
            public Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
