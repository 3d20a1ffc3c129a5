// Stand-in for a library internal: Play services' binder proxy base (zza)
package garteto;
public class ProxyBase extends RemoteProxy {
    public ProxyBase(android.os.IBinder remote, String descriptor) { super(remote, descriptor); }
}
