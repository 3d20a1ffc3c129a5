/*
 * Picks a module source from the remote version alone. getRemoteVersion is called with false; a
 * remote version of 0 gives selection 0, and any other value gives selection 1, with the version
 * kept in the result.
 */
package garteto;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteModuleSelector implements DynamiteModule.VersionPolicy {
    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String str, DynamiteModule.VersionPolicy.IVersions versions) {
        DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
        result.remoteVersion = versions.getRemoteVersion(context, str, false);
        if (result.remoteVersion == 0) {
            result.selection = 0;
            return result;
        }
        result.selection = 1;
        return result;
    }
}
