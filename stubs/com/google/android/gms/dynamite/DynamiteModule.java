// Stand-in for a library internal: Play services basement's DynamiteModule version policy (readable member names; the served basement obfuscates them)
package com.google.android.gms.dynamite;
import android.content.Context;
public final class DynamiteModule {
    private DynamiteModule() {
    }
    public interface VersionPolicy {
        interface IVersions {
            int getLocalVersion(Context context, String moduleId);
            int getRemoteVersion(Context context, String moduleId, boolean forceStaging);
        }
        class SelectionResult {
            public int localVersion = 0;
            public int remoteVersion = 0;
            public int selection = 0;
        }
        SelectionResult selectModule(Context context, String moduleId, IVersions versions);
    }
}
