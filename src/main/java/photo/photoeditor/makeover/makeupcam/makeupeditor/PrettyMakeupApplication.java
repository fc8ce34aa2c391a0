/*
 * Application start-up. Outside the main process it only records the application context. In the
 * main process it also sorts the device into a heap-size bucket, loads remote-config defaults,
 * preloads fonts for the text view, and initializes the GPU image native library. It then starts
 * the ad SDK and registers the ad lifecycle monitor. The static context has to be set before the
 * process check, because isMainProcess reads it.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import android.support.multidex.MultiDex;

import com.facebook.ads.internal.util.AdInternalSettings;
import com.le.fly.ad.core.AdRequest;
import com.le.fly.adcore.AdSdk;
import com.le.fly.monitor.lifecycle.AdLifecycle;
import com.melralin.libcmadvertisement.util.RemoteConfigHelper;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.photoart.instatextview.resource.manager.FontLoader;
import org.photoart.instatextview.textview.BMInstaTextView3;

public class PrettyMakeupApplication extends Application {

    /**
     * These flags bucket the per-app heap limit in MB: 32 or less is low, 33 to 63 is medium, and
     * 64 or more is large. For example, a limit of 48 sets only mediumMemoryDevice.
     */
    public static boolean lowMemoryDevice = false;
    public static boolean mediumMemoryDevice = false;
    public static boolean largeMemoryDevice = false;

    // 是否测试模式
    public static boolean testMode = false;

    /**
     * This stays null until onCreate runs.
     */
    static Context appContext;
    int memoryClass, cachedMemoryClass;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Secondary processes stop here, so fonts, native libraries and the ad SDK are set up only
        // once, in the main process.
        if (!isMainProcess())
            return;


        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        lowMemoryDevice = activityManager.getMemoryClass() <= 32;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        cachedMemoryClass = activityManager.getMemoryClass();
        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64) {
            // This flag is only ever set to true here, while the other two flags are assigned
            // directly.
            mediumMemoryDevice = true;
        }
        largeMemoryDevice = activityManager.getMemoryClass() >= 64;

        try {
            // A failure is logged and start-up continues.
            RemoteConfigHelper.initDefaults();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 预加载字体
        List<Typeface> typefaceList = new LinkedList<Typeface>();
        // Fonts whose typeface comes back null are skipped. The list can therefore be shorter than
        // count, and its indices need not match FontLoader positions.
        FontLoader fontLoader = new FontLoader(this);
        int count = fontLoader.getCount();
        for (int i = 0; i < count; i++) {
            Typeface typeface = fontLoader.getItem(i).getTypeface(getApplicationContext());
            if (typeface != null)
                typefaceList.add(typeface);
        }
        BMInstaTextView3.setTfList(typefaceList);

        try {
            // Catching Throwable also covers native link errors; any failure is ignored silently
            // and start-up goes on.
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
        } catch (Throwable e) {
        }

        // adsdk
        if (testMode) {
            // The test build differs from the normal one only by test code 999.
            AdRequest request = new AdRequest.Builder()
                    .setToken("YOUR_AD_TOKEN")
                    .setAppId("YOUR_AD_APP_ID")
                    .setChannelId("YOUR_AD_CHANNEL_ID")
                    .setTestCode(999)
                    .build();
            AdSdk.init(this, "YOUR_AD_APP_KEY", request);
        } else {
            AdRequest request = new AdRequest.Builder()
                    .setToken("YOUR_AD_TOKEN")
                    .setAppId("YOUR_AD_APP_ID")
                    .setChannelId("YOUR_AD_CHANNEL_ID")
                    .build();
            AdSdk.init(this, "YOUR_AD_APP_KEY", request);
        }
        AdSdk.setEnabled(true);
        // The Facebook ad SDK's internal test mode follows the same testMode flag.
        AdInternalSettings.setTestMode(testMode);

        // activity lifecycle
        AdLifecycle.getInstance().register(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        AdLifecycle.getInstance().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files are
        // loadable when onCreate runs.
        MultiDex.install(base);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The process counts as the main one when its name cannot be found (empty) or when an
     * exception occurs. Otherwise the name is compared with the package name, ignoring case.
     */
    public static boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(appContext,pid);
            if(TextUtils.isEmpty(processName)){
                return true;
            }
            return getAppContext().getPackageName().equalsIgnoreCase(processName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * This scans the running app processes for a matching pid and returns an empty string when
     * none matches.
     */
    public static String getProcessName(Context context,int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
