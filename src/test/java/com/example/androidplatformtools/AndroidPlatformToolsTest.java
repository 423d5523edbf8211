/*
 * Checks AndroidPlatformTools' static queries against a Robolectric device whose storage, network
 * address files, connectivity, SIM and alarm service are faked per test. setUp builds a fresh
 * activity and publishes it through UnityPlayer.currentActivity. Each test then sets shadow state
 * through that activity's system services before calling the plugin, and expects the plugin to see
 * that state. Address files written under the working directory's sys/class/net are deleted after
 * every test, so the next test starts from the default MAC result.
 */
package com.example.androidplatformtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformToolsTest {
    /**
     * The activity whose system services every test fakes; it is replaced before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin methods take no arguments, so this static field is how each test hands them
        // the activity whose faked services they should read.
        UnityPlayer.currentActivity = activity;
    }

    /**
     * The paths are relative, so the files land under the process working directory; deleting them
     * keeps the MAC test's first, no-file assertion valid on later runs.
     */
    @After
    public void removeAddressFiles() {
        new File("sys/class/net/wlan0/address").delete();
        new File("sys/class/net/eth0/address").delete();
    }

    private static void writeAddress(String netName, String text) throws Exception {
        File file = new File("sys/class/net/" + netName + "/address");
        // Creates sys/class/net/<netName> first so the write does not fail on a missing directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("utf-8"));
    }

    @Test
    public void storageSizesUseAvailableBlocksOfExternalStorage() {
        // The arguments are the total, free and available block counts; free (300) and available
        // (200) differ so the asserts can show which one the plugin reads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 200);
        long blockSize = ShadowStatFs.BLOCK_SIZE;
        assertEquals(1000 * blockSize, AndroidPlatformTools.GetTotalSpace());
        // Free space comes from the available blocks (200), and used space is total minus
        // available, 1000 - 200 = 800, not 1000 - 300.
        assertEquals(200 * blockSize, AndroidPlatformTools.GetFreeSpace());
        assertEquals(800 * blockSize, AndroidPlatformTools.GetUsedSpace());
    }

    @Test
    public void macAddressIsWlan0ElseEth0ElseDefault() throws Exception {
        // With no address file present, a fixed default string comes back.
        assertEquals("2f 00 00 00 00 00", AndroidPlatformTools.GetMacAddress());
        // The trailing newline is written deliberately; the expected value has none, so the plugin
        // must strip it.
        writeAddress("eth0", "11:22:33:44:55:66\n");
        assertEquals("11:22:33:44:55:66", AndroidPlatformTools.GetMacAddress());
        // Once both files exist, wlan0 wins over eth0, so the order of these writes matters.
        writeAddress("wlan0", "aa:bb:cc:dd:ee:ff\n");
        assertEquals("aa:bb:cc:dd:ee:ff", AndroidPlatformTools.GetMacAddress());
    }

    private String netTypeOf(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces whatever network was active before, so successive calls within one test don't
        // interfere.
        shadowOf(cm).setActiveNetworkInfo(info);
        return AndroidPlatformTools.GetCurNetType();
    }

    private static NetworkInfo network(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void netTypeNamesWifiAndMobileGenerationsElseUnknown() {
        int mobile = ConnectivityManager.TYPE_MOBILE;
        assertEquals("Wifi", netTypeOf(network(ConnectivityManager.TYPE_WIFI, 0)));
        assertEquals("2G", netTypeOf(network(mobile, TelephonyManager.NETWORK_TYPE_GPRS)));
        assertEquals("3G", netTypeOf(network(mobile, TelephonyManager.NETWORK_TYPE_UMTS)));
        assertEquals("3G", netTypeOf(network(mobile, TelephonyManager.NETWORK_TYPE_HSPA)));
        assertEquals("4G", netTypeOf(network(mobile, TelephonyManager.NETWORK_TYPE_LTE)));
        // A mobile subtype outside the 2G/3G/4G groups, here NR, falls to the unknown label, as
        // does having no active network at all.
        assertEquals("Unknown Net Type", netTypeOf(network(mobile, TelephonyManager.NETWORK_TYPE_NR)));
        assertEquals("Unknown Net Type", netTypeOf(null));
    }

    private String carrierOf(String imsi) {
        // Sets the SIM's subscriber ID; the carrier is expected to follow its leading digits, with
        // 46000, 46001 and 46003 each naming one carrier.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        return AndroidPlatformTools.GetCurNetBusiness();
    }

    @Test
    public void carrierFollowsImsiPrefixElseUnknown() {
        assertEquals("China Mobile", carrierOf("460001234567890"));
        assertEquals("China Unicom", carrierOf("460011234567890"));
        assertEquals("China Tietong", carrierOf("460031234567890"));
        // Any other prefix, and a null ID, give the unknown label rather than an exception.
        assertEquals("unknown net business", carrierOf("310260123456789"));
        assertEquals("unknown net business", carrierOf(null));
    }

    @Test
    public void restartSchedulesLaunchIntentOneSecondAhead() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the activity as MAIN/LAUNCHER so the package manager can resolve a launch
        // intent for Restart to schedule.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), filter);
        long before = System.currentTimeMillis();
        AndroidPlatformTools.Restart();
        long after = System.currentTimeMillis();

        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(mgr).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // Timestamps taken before and after the call bound the check: the alarm must fire exactly
        // 1000 ms after some moment within the call.
        assertFalse(alarm.triggerAtTime < before + 1000 || alarm.triggerAtTime > after + 1000);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        // The pending intent must relaunch this same activity.
        assertEquals(activity.getComponentName(), launch.getComponent());
    }

    @Test
    public void isRootIsFalseWithoutSu() {
        // Expects false in the test environment.
        assertFalse(AndroidPlatformTools.isRoot());
    }
}
