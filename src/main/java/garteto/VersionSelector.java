/*
 * Chooses between a local and a remote Dynamite module version. 0 means none is available, -1
 * picks the local version, and 1 picks the remote version. For example local 3 and remote 5 gives
 * 1, while local 5 and remote 5 gives -1, so a tie favours the local version.
 */
package garteto;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class VersionSelector
  implements DynamiteModule.VersionPolicy
{
  @Override
  public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context paramContext, String paramString, DynamiteModule.VersionPolicy.IVersions paramIVersions)
  {
    DynamiteModule.VersionPolicy.SelectionResult localSelectionResult = new DynamiteModule.VersionPolicy.SelectionResult();
    localSelectionResult.localVersion = paramIVersions.getLocalVersion(paramContext, paramString);
    if (localSelectionResult.localVersion != 0) {
      // The boolean passed to getRemoteVersion is true only when no local version was found.
      localSelectionResult.remoteVersion = paramIVersions.getRemoteVersion(paramContext, paramString, false);
    } else {
      localSelectionResult.remoteVersion = paramIVersions.getRemoteVersion(paramContext, paramString, true);
    }
    // With no version on either side, nothing is selected.
    if ((localSelectionResult.localVersion == 0) && (localSelectionResult.remoteVersion == 0))
    {
      localSelectionResult.selection = 0;
      return localSelectionResult;
    }
    if (localSelectionResult.localVersion >= localSelectionResult.remoteVersion)
    {
      localSelectionResult.selection = -1;
      return localSelectionResult;
    }
    localSelectionResult.selection = 1;
    return localSelectionResult;
  }
}
