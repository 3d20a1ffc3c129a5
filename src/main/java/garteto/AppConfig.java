/*
 * Works out which backend instance the running app belongs to by matching its package name against
 * six fixed package-name groups. It also holds per-app settings copied from a RemoteAppConfig. The
 * static getters wrap DefaultUrls arrays as lists. getBackendInstanceBundleType turns a name into
 * a CountryType. getBackendInstanceStringFromBundle turns the app's own package name into a key
 * string, which getCountryTypeFromString maps back to a CountryType. The static side reads the
 * context through MyApplication, while each instance keeps the Context given to its constructor.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import singletons.MyApplication;

public class AppConfig {
    /**
     * Returns an empty string when MyApplication has no context yet, so callers can call equals on
     * the result without a null check.
     */
    public static String getAppBundleName(){
        if(MyApplication.getAppContext()==null) return "";
        else return MyApplication.getAppContext().getPackageName();
    }

    public static List<String> getBlackboardBundles(){
        return Arrays.asList(DefaultUrls.bbPackages);
    }

    public static List<String> getAramarkBundles(){
        return Arrays.asList(DefaultUrls.arPackages);
    }

    public static List<String> getCanadianBundles(){
        return Arrays.asList(DefaultUrls.caPackages);
    }

    public static List<String> getUSBundles(){
        return Arrays.asList(DefaultUrls.dummyPackages);
    }

    public static List<String> getTouchnetBundles(){
        return Arrays.asList(DefaultUrls.tnPackages);
    }

    public static List<String> getMobileOrderBundles(){
        return Arrays.asList(DefaultUrls.mobilePackages);
    }

    public static boolean isDefaultHangryApp(){
        if(getAppBundleName().equals("menu.example")) return true;
        else return false;
    }

    /**
     * Matches exact, case-sensitive keys, and null or any other text gives c_none. For example
     * "usa" gives c_us, but "USA" gives c_none.
     */
    public static CountryType getCountryTypeFromString(String value){
        CountryType returnValue = CountryType.c_none;

        if(value!=null){
            if(value.equals("canada")) returnValue = CountryType.c_ca;
            else if(value.equals("usa")) returnValue = CountryType.c_us;
            else if(value.equals("blackboard")) returnValue = CountryType.c_bb;
            else if(value.equals("aramark")) returnValue = CountryType.c_ar;
            else if(value.equals("touchnet")) returnValue = CountryType.c_tn;
            else if(value.equals("mobileorder")) returnValue = CountryType.c_mo;
        }

        return returnValue;
    }
    
    /**
     * Checks the groups in a fixed order (Canadian, US, then the other four as declared) and
     * returns c_none when no group holds the name. bundleName is dereferenced, so a null name
     * throws NullPointerException as soon as a group is non-empty.
     */
    public static CountryType getBackendInstanceBundleType(String bundleName){
        CountryType returnValue = CountryType.c_none;
        boolean found = false;
        List<String> bundles = getCanadianBundles();

        // Once found is set, this loop and every later loop stop at their condition, so a name
        // listed in two groups gets the earlier group's type.
        for(int x=0; x<bundles.size() && !found; x++){
            if(bundleName.equals(bundles.get(x))){
                returnValue = CountryType.c_ca;
                found = true;
            }
        }

        bundles = getUSBundles();

        for(int x=0; x<bundles.size() && !found; x++){
            if(bundleName.equals(bundles.get(x))){
                returnValue = CountryType.c_us;
                found = true;
            }
        }

        bundles = getBlackboardBundles();

        for(int x=0; x<bundles.size() && !found; x++){
            if(bundleName.equals(bundles.get(x))){
                returnValue = CountryType.c_bb;
                found = true;
            }
        }

        bundles = getAramarkBundles();

        for(int x=0; x<bundles.size() && !found; x++){
            if(bundleName.equals(bundles.get(x))){
                returnValue = CountryType.c_ar;
                found = true;
            }
        }

        bundles = getTouchnetBundles();

        for(int x=0; x<bundles.size() && !found; x++){
            if(bundleName.equals(bundles.get(x))){
                returnValue = CountryType.c_tn;
                found = true;
            }
        }

        bundles = getMobileOrderBundles();

        for(int x=0; x<bundles.size() && !found; x++){
            if(bundleName.equals(bundles.get(x))){
                returnValue = CountryType.c_mo;
                found = true;
            }
        }

        return returnValue;
    }
    
    /**
     * Produces the key strings that getCountryTypeFromString accepts, or "" when no group lists
     * the package name.
     */
    public static String getBackendInstanceStringFromBundle(){
        String bundleName = AppConfig.getAppBundleName();
        String returnValue = "";
        List<String> bundles = getCanadianBundles();

        // These loops never stop early, so each later match overwrites the earlier one. A name in
        // both the Canadian and the mobile-order group gives "mobileorder" here but c_ca from
        // getBackendInstanceBundleType.
        for(int x=0; x<bundles.size(); x++){
            if(bundleName.equals(bundles.get(x)))
                returnValue = "canada";
        }

        bundles = getUSBundles();

        for(int x=0; x<bundles.size(); x++){
            if(bundleName.equals(bundles.get(x)))
                returnValue = "usa";
        }

        bundles = getBlackboardBundles();

        for(int x=0; x<bundles.size(); x++){
            if(bundleName.equals(bundles.get(x)))
                returnValue = "blackboard";
        }

        bundles = getAramarkBundles();

        for(int x=0; x<bundles.size(); x++){
            if(bundleName.equals(bundles.get(x)))
                returnValue = "aramark";
        }

        bundles = getTouchnetBundles();

        for(int x=0; x<bundles.size(); x++){
            if(bundleName.equals(bundles.get(x)))
                returnValue = "touchnet";
        }

        bundles = getMobileOrderBundles();

        for(int x=0; x<bundles.size(); x++){
            if(bundleName.equals(bundles.get(x)))
                returnValue = "mobileorder";
        }

        return returnValue;
    }
    
    /**
     * c_none is the result whenever a string or name matches nothing.
     */
    public enum CountryType {

        c_none,
        c_ca,
        c_us,
        c_bb,
        c_ar,
        c_tn,
        c_mo
    }

    /**
     * Keeps this default when the constructor gets no RemoteAppConfig.
     */
    public boolean collectionEnabled = true;

    public String appName;

    public final Long instanceId;

    public final Context appContext;
    /**
     * Stays null unless the RemoteAppConfig carries an extras Bundle, and a Bundle without the key
     * gives true.
     */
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

        // The application Context is stored, not the context passed in.
        Context applicationContext = context.getApplicationContext();
        ServiceLocator.checkNotNull(applicationContext);

        this.appContext = applicationContext;
        this.instanceId = instanceId;
        // With a null remoteAppConfig, only appContext and instanceId are set and every other
        // field keeps its default.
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
                this.dataCollectionDefaultEnabled = bundle.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
