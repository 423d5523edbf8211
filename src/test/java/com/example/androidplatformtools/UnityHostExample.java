/*
 * Acts as the Unity host in a single Robolectric run. It builds a launcher activity and fakes a
 * device with storage stats, a wlan0 address file, an active LTE mobile network and a SIM. It then
 * calls each AndroidPlatformTools method by reflection and prints the results. Restart comes last
 * in the call list, and its scheduled alarm and relaunch intent are read back afterwards.
 */
package com.example.androidplatformtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Plays Unity's part: sets up the player activity and device, then calls the plug-in by name. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Unity's player activity, launched as the package's MAIN/LAUNCHER activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registered so the package manager can resolve a launch intent for this activity, which
        // is the intent printed from Restart's alarm below.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), filter);
        UnityPlayer.currentActivity = activity;

        // The device: storage, a wlan0 address, an LTE network and a SIM.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 600000, 500000);
        File address = new File("sys/class/net/wlan0/address");
        address.getParentFile().mkdirs();
        Files.write(address.toPath(), "02:00:5e:10:00:01\n".getBytes("utf-8"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");

        // As C#'s AndroidJavaClass.CallStatic: each method by name, no arguments.
        Class<?> plugin = Class.forName("com.example.androidplatformtools.AndroidPlatformTools");
        // Restart is last, and its alarm is inspected after the loop.
        for (String name : new String[] {"GetTotalSpace", "GetFreeSpace", "GetUsedSpace", "GetMacAddress",
                "GetCurNetType", "GetCurNetBusiness", "isRoot", "Restart"}) {
            // getMethod with no parameter types finds only a public no-argument method; a
            // misspelled name throws NoSuchMethodException.
            Method method = plugin.getMethod(name);
            // A null receiver works because each method is static; primitive results are boxed
            // before printing.
            System.out.println(name + ": " + method.invoke(null));
        }
        // Printed next to the current time so the roughly one-second lead of the restart alarm can
        // be seen.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        System.out.println("Restart alarm at " + alarm.triggerAtTime + " (now " + System.currentTimeMillis()
                + "): " + shadowOf(alarm.operation).getSavedIntent());
        // This is skipped if an earlier call throws, which leaves the file in place for later
        // runs.
        address.delete();
    }
}
