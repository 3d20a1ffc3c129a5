// Stand-in for a library internal: Play services' binder stub base (zzb)
package garteto;
public class BinderBase extends RemoteServiceStub {
    public BinderBase(String descriptor) { super(descriptor); }
}
