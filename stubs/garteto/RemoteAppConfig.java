// Stand-in for a library internal: the measurement SDK's initialization parameters (zzcl) that AppConfig reads
package garteto;
import android.os.Bundle;
public class RemoteAppConfig {
    public String appId;
    public String gmpAppId;
    public String appName;
    public boolean collectionEnabled = true;
    public long creationTime;
    public String installerPackage;
    public Bundle extras;
}
