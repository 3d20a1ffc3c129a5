package garteto;

import android.content.Context;
import android.os.Build;

/**
 * Device maker and model (from android.os.Build), delivered through a callback. The answer is
 * known at once, so the callback runs before requestDeviceInfo returns.
 */
public class DeviceInfoProvider {

    public interface Callback {
        void onDeviceInfo(DeviceInfo deviceInfo, Exception error);
    }

    public static class DeviceInfo {
        public String manufacturer;
        public String model;
    }

    public static DeviceInfoProvider getInstance(Context context) {
        return new DeviceInfoProvider();
    }

    public void requestDeviceInfo(Callback callback) {
        DeviceInfo info = new DeviceInfo();
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        callback.onDeviceInfo(info, null);
    }
}
