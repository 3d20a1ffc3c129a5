package garteto;

import android.content.Context;
import android.os.Bundle;

public final class AppConfig {

    /**
     * Stays true when no remote config is given.
     */
    public boolean collectionEnabled = true;

    public String appName;

    public final Long instanceId;

    /**
     * Only the application context is kept, so an Activity passed in is not retained.
     */
    public final Context appContext;
    public Boolean dataCollectionDefaultEnabled;

    /**
     * The source of this app's configuration.
     */
    public RemoteAppConfig sourceOptions;
    public String appId;
    public String gmpAppId;
    public long creationTime;
    public String installerPackage;

    public AppConfig(Context context, RemoteAppConfig remoteAppConfig, Long instanceId) {

        ServiceLocator.checkNotNull(context);

        Context applicationContext = context.getApplicationContext();
        ServiceLocator.checkNotNull(applicationContext);

        this.appContext = applicationContext;
        this.instanceId = instanceId;
        if (remoteAppConfig != null) {
            this.sourceOptions = remoteAppConfig;
            this.appId = remoteAppConfig.appId;
            this.gmpAppId = remoteAppConfig.gmpAppId;
            this.appName = remoteAppConfig.appName;
            this.collectionEnabled = remoteAppConfig.collectionEnabled;
            this.creationTime = remoteAppConfig.creationTime;
            this.installerPackage = remoteAppConfig.installerPackage;
            Bundle bundle = remoteAppConfig.extras;
            if (bundle != null) {
                // Left null unless extras are present. A bundle without the key yields true.
                this.dataCollectionDefaultEnabled = bundle.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
