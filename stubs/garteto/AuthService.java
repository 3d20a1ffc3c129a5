// Stand-in for a library internal: Play services' IAuthService binder interface
package garteto;
public interface AuthService extends android.os.IInterface {
}
