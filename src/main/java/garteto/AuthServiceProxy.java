/*
 * Wraps a remote IBinder as an AuthService, passing the interface descriptor string to the
 * BinderProxy base class.
 */
package garteto;

import android.os.IBinder;

public final class AuthServiceProxy extends BinderProxy implements AuthService
{
	public AuthServiceProxy(IBinder remote)
	{
		super(remote, "com.google.android.gms.auth.api.internal.IAuthService");
	}
}
