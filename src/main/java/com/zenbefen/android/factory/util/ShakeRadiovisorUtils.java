/*
 * Provides small static helpers for a list or detail screen: loading a network image into an
 * ImageView with a placeholder fallback, reading a configured button colour, picking a random
 * number, and computing the start-of-day timestamp a given number of days from today. The
 * timestamp path goes getTimestamp, then getDayStartTimestamp, which calls getLastDayOfMonth and
 * recurses until the day fits inside its month, then formats the date and converts it through
 * DataConvertUtil.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ShakeRadiovisorUtils {
	
	public static HashMap<String, Activity> activity_map = new HashMap<>();

	/**
	 * 加载网络图片
	 * @param context
	 * @param data
	 * @param iv
	 * @param width
	 * @param height
	 * @param placeholder		默认加载图片  传0则使用ImageLoaderUtil.loading_50
	 */
	public static void loadImage(Context context, ImageData data, ImageView iv, int width, int height, int placeholder){
		// A zero placeholder means "use the default", so every branch below, including the early
		// return, shows a real resource.
		if (placeholder == 0) {
			placeholder = ImageLoaderUtil.loading_50;
		}
		// A null bean or a finished Activity gets only the placeholder, so no load is started for
		// a screen that is going away.
		if (data == null || isActivityDestroyed(context)) {
			ThemeUtil.setImageResource(context, iv, placeholder);
			return;
		}
		if(TextUtils.isEmpty(data.getUrl())){
			ThemeUtil.setImageResource(context, iv, placeholder);
		}else {
			HashMap<String, Object> map = new HashMap<>();
			map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(data.getUrl()) ? "" : data.getUrl());
			int originalWidth = 0;
			int originalHeight = 0;
			if (!TextUtils.isEmpty(data.getWidth()+"")) {
				originalWidth = data.getWidth();
			}
			if (!TextUtils.isEmpty(data.getHeight()+"")) {
				originalHeight = data.getHeight();
			}
			map.put(ImageLoaderUtil.PLEASE_HOLDER, placeholder);
			// Sizes are passed to the loader as "w,h" strings, e.g. a 640x360 source gives
			// "640,360"; missing source sizes stay "0,0".
			map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, originalWidth+","+originalHeight);
			map.put(ImageLoaderUtil.WIDTH_HEIGHT, width+","+height );
			ImageLoaderUtil.loadingImg(context,iv,map,null);
		}
	}

	@SuppressLint("NewApi")
	private static boolean isActivityDestroyed(Context context){
		boolean destroyed = false;
		if(context instanceof Activity){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				destroyed = ((Activity)context).isFinishing();
			}else{
				destroyed = ((Activity)context).isDestroyed();
			}
		}
		return destroyed;
	}
	
	public final static int getButtonBg(Map<String, String> map) {
		return ConfigureUtils.getMultiColor(map, "attrs/button_backgroundcolor", "#ffffff");
	}
		
	/** 获取给定年月的最后一天 */  
    private static int getLastDayOfMonth(int year, int month) {  
        Calendar cal = Calendar.getInstance();  
        // The first of the month, so today's day cannot roll a short month into the next one.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, year);  
        // The month argument is 1-based (1 to 12) while Calendar months start at 0.
        cal.set(Calendar.MONTH, month - 1);  
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));  
        return cal.get(Calendar.DAY_OF_MONTH);  
    }  
      
    /** 
     * 获取今天之后第i天零点的时间戳（秒）
     */  
    public static String getTimestamp(int i) {
        Calendar cal = Calendar.getInstance();  
        int year = cal.get(Calendar.YEAR);  
        int month = cal.get(Calendar.MONTH) + 1; 
        // The day may run past the end of the month; getDayStartTimestamp rolls it forward, so the 30th plus 5
        // becomes day 35 and then the 4th or 5th of the next month.
        int day = cal.get(Calendar.DAY_OF_MONTH)+i;  
        // Passing 0 gives today's midnight and 1 gives tomorrow's.
        return getDayStartTimestamp(year, month, day);
    }  
    
    
    /** 递归规整日期（日数超出当月天数时顺延到下个月）并返回该日零点的时间戳（秒）*/ 
    private static String getDayStartTimestamp(int year, int month, int day){ 
        // Day numbers past lastDay roll into the next month and recurse, e.g. December day 33
        // becomes January day 2 of the next year, since December has 31 days; each call subtracts
        // a whole month, so large offsets take several steps.
        int lastDay = ShakeRadiovisorUtils.getLastDayOfMonth(year, month); 
        String formatDate = null; 
        switch (month) { 
        case 1: 
            // 判断day  
            if (day > lastDay) { 
                // 如果大于当月的总天数,应该变成下一个月的第day - lastDay天  
                return getDayStartTimestamp(year, month + 1, day - lastDay); 
            } else { 
                break;
            } 
        case 2: 
        case 3: 
        case 4: 
        case 5: 
        case 6: 
        case 7: 
        case 8: 
        case 9: 
        case 10: 
        case 11: 
            // 判断day  
            if (day > lastDay) { 
                // 如果大于当月的总天数,应该变成下一个月的第day - lastDay天  
                return getDayStartTimestamp(year, month + 1, day - lastDay); 
            } else { 
                break;
            } 
        case 12: 
            // 判断day  
            if (day > lastDay) { 
                // 如果大于当月的总天数,应该变成下一年一月的第day - lastDay天  
                return getDayStartTimestamp(year + 1, 1, day - lastDay); 
            } else { 
                break;
            } 
        default: 
            break; 
        }
        
		// Month and day are zero-padded to two digits, e.g. month 3 and day 7 give "-03-07", to
		// match the "yyyy-MM-dd HH:mm:ss" pattern below.
		formatDate=year + "-" + (month < 10 ? ("0" + month) : (month + "")) + "-" + (day < 10 ? ("0" + day) : (day + "")) + " 00:00:00"; 
		long timestamp = 0;
		try {
			// If parsing throws, timestamp stays 0 and "0" is returned.
			timestamp = DataConvertUtil.stringToTimestamp(formatDate, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String time = Long.toString(timestamp);
		// Only the leading ten digits are kept, so a 13-digit value loses its last three digits,
		// which is the same as dividing by 1000.
		if(time.length() > 10){
			time = time.substring(0, 10); 
		}
      
        return time; 
    } 
    
    /**
     * 获取0至num以内的随机数字
     * @param num
     * @return
     */
    public static int getRandom(int num){
    	Random random = new Random();
    	// Returns 0 to num - 1; Random.nextInt throws IllegalArgumentException when num is zero or
    	// negative.
    	return random.nextInt(num);
    }
    
}
