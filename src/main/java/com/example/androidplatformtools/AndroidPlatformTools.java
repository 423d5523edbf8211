/*
 * Static helpers, called from a Unity game, that report device facts: storage sizes in bytes, a
 * hardware address read from sysfs files, the current network class, a carrier label from the
 * subscriber ID, whether an su binary exists, and a delayed self-relaunch. Methods needing a
 * Context take it from UnityPlayer.currentActivity, so that activity must be set first. The
 * storage methods share GetStats, and GetUsedSpace combines the other two.
 */
package com.example.androidplatformtools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;

public class AndroidPlatformTools {
    // 日志
	private static final String TAG = "AndroidPlatformTools";

	//储蓄空间构造
	private static final long MEGA_BYTE = 1024L * 1024L;    //1M单位
    /**
     * Total bytes are block count times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000;
     * both factors are long, so the product is computed in 64 bits.
     */
    public static long GetTotalSpace(){
        StatFs stats = GetStats();
        long totalBlocks = stats.getBlockCount();
        long bytesPerBlock = stats.getBlockSize();
        long totalBytes = totalBlocks * bytesPerBlock;

        return totalBytes;
    }
    /**
     * Counts only the blocks available to applications, then multiplies by block size as in
     * GetTotalSpace.
     */
    public static long GetFreeSpace(){
    	StatFs stats = GetStats();
        long freeBlocks = stats.getAvailableBlocks();
        long bytesPerBlock = stats.getBlockSize();
        long freeBytes= freeBlocks * bytesPerBlock;

        return freeBytes;
    }
    
    /**
     * Each call builds its own StatFs, so the difference comes from two separate reads and can
     * drift if storage changes between them.
     */
    public static long GetUsedSpace(){
    	return GetTotalSpace() - GetFreeSpace();
    }
    
    /**
     * The external storage directory is queried afresh on every call; nothing is cached.
     */
    private static StatFs GetStats() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new StatFs(path);
    }
    
  //获取手机MAC地址  
  public static String GetMacAddress(){  
      // Returned when neither file yields text or when any exception is thrown.
      String defMac ="2f 00 00 00 00 00";
      String strMac = "";

      try{  		
	    	// 1)使用WLAN0
  			String netName = "wlan0";
  			String  sFilePath = "sys/class/net/" + netName + "/address";
  			// wlan0 is tried first and is only opened if its file exists.
  			if(new File(sFilePath).exists() == true){
  				FileInputStream fis = new FileInputStream(sFilePath);
  			 	byte[] buffer = new byte[8192];
  		        // A single read is made; a count of zero or -1 leaves strMac empty, which sends
  		        // control to the eth0 fallback.
  		        int byteCount = fis.read(buffer);
  		        if( byteCount > 0) 
  		        {
  		        	strMac = new String(buffer, 0, byteCount, "utf-8");
  		        }
  		        fis.close();
  			}
    	
	    	// 2)use eth0	
	    	if(strMac == null || strMac.length() == 0){	
	    		netName = "eth0";
	  			sFilePath = "sys/class/net/" + netName + "/address";	    		
		    	FileInputStream fis_name = new FileInputStream(sFilePath);
		  	 	byte[] buffer_name = new byte[8192];
		        int byteCount_name = fis_name.read(buffer_name);
		        if( byteCount_name > 0) 
		        {
		        	strMac = new String(buffer_name, 0, byteCount_name, "utf-8");
		        }
		        fis_name.close();	        
	    	}

		  	if(strMac == null || strMac.length() == 0)
		  	{
		  		strMac = defMac;
		  	}
		  	
			// trim removes surrounding whitespace, such as a trailing newline read from the file.
			return strMac.trim();    
      }catch(Exception e){  
          e.printStackTrace();
      }       
        
      return defMac;
  }	
  
  public static String GetCurNetType() {        
      Context mContext=UnityPlayer.currentActivity;  //注意上下文
      String strNetworkType = "Unknown Net Type";	
      
      ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      // With no active network, the result stays at the unknown label.
      if (networkInfo == null) 
      {  
      	strNetworkType = "Unknown Net Type";    
      } 
      else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
      {
      	strNetworkType = "Wifi";
      } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
      {
  
      	// The mobile subtype picks the generation, e.g. HSPAP gives "3G" and LTE gives "4G";
      	// unlisted subtypes, and connection types other than wifi or mobile, keep the unknown
      	// label.
      	int networkType = networkInfo.getSubtype();
  		switch (networkType) {
  		case TelephonyManager.NETWORK_TYPE_GPRS:  
  		case TelephonyManager.NETWORK_TYPE_EDGE:  		
  		case TelephonyManager.NETWORK_TYPE_CDMA:
  			strNetworkType = "2G";
  		    break;
  		case TelephonyManager.NETWORK_TYPE_UMTS: //3g
  		case TelephonyManager.NETWORK_TYPE_EVDO_0: //3g		
  		case TelephonyManager.NETWORK_TYPE_HSDPA:  		
  		case TelephonyManager.NETWORK_TYPE_HSUPA:
  		case TelephonyManager.NETWORK_TYPE_HSPA:
  		case TelephonyManager.NETWORK_TYPE_HSPAP:
  		case TelephonyManager.NETWORK_TYPE_EVDO_A:
  		case TelephonyManager.NETWORK_TYPE_EVDO_B:
  			strNetworkType = "3G";
  			break;
  		case TelephonyManager.NETWORK_TYPE_LTE: //4g 
  			strNetworkType = "4G";
  			break;
  		default: 
  			strNetworkType = "Unknown Net Type";
  			break;    			
  		}  
  
      }
      
      return strNetworkType == null ? "Unknown Net Type":strNetworkType;    
  } 
  
  public static String GetCurNetBusiness(){  
      //移动、联通、电信运营商的代码  
      String ProvidersName = "unknown net business";  
      TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
      //IMSI
      String IMSI = telephonyManager.getSubscriberId(); 
      // A null or empty subscriber ID keeps the default label.
      if (IMSI != null && IMSI.length() != 0) {  
          // Only the ID's leading digits are compared; a prefix not listed here keeps the default
          // label.
          if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {  
              ProvidersName = "China Mobile";  
          } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {  
              ProvidersName = "China Unicom";  
          } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {  
              ProvidersName = "China Tietong";  
          }  
      }
      
      return ProvidersName;  
  }  
    
  
	/**
	 * 重启App
	 * 
	 * */
	public static void Restart(){	
		
		Context context = UnityPlayer.currentActivity;
		// The package's launcher intent is wrapped in a PendingIntent with request code 1000 and
		// FLAG_IMMUTABLE.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());   
		PendingIntent restartIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE); 
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		// This only schedules the launch for one second after the current wall-clock time; the
		// method itself does not end the running app.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, restartIntent); // 1秒钟后重启应用
	}
	/**
	 * 是否ROOT
	 * 返回  true 表示ROOT
	 * 
	 * */
	public static boolean isRoot(){
		boolean bool = false;
		
		try{ 
			// Returns true if either su path exists; any exception leaves the result false.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){ 
			bool = false;
		    }else{ 
		    	bool = true;
			} 
			
			Log.d(TAG, "bool = " + bool);
		}catch (Exception e) { 
			
			}
		
		return bool;
		}
 
    
}
