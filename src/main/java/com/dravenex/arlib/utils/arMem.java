package com.dravenex.arlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Static readings of system RAM, the Java heap and the native heap, all in bytes. Each call
 * queries again and nothing is cached.
 */
public class arMem {
	
	// return available RAM
	public static long AvailMem(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	// return free java memory
	public static long FreeMemory() {
		// Free bytes inside the heap allocated so far, not the room left up to MaxMemory.
		return Runtime.getRuntime().freeMemory();
	}
	
	// return if device is running low on RAM
	public static boolean LowMemory(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.lowMemory;
	}
	
	// return max java memory
	public static long MaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}
	
	// return memory class
	public static long MemoryClass(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes. It is scaled to bytes to match the other getters, so
		// 64 gives 67108864.
		return (activityManager.getMemoryClass() * 1024L * 1024L);
	}
	
	// return native heap allocated size
	public static long NativeHeapAllocatedSize() {
		return Debug.getNativeHeapAllocatedSize();
	}
	
	// return native heap free size
	public static long NativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}
	
	// return native heap size
	public static long NativeHeapSize() {
		return Debug.getNativeHeapSize();
	}
	
	// return threshold
	public static long Threshold(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// The system reports low memory once availMem drops to this value.
		return memoryInfo.threshold;
	}
	
	// return total java memory
	public static long TotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}
}
