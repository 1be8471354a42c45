/*
 * Static time helpers. They read a media file's duration with MediaPlayer, turn two millisecond
 * timestamps into relative or calendar text, format a date, and limit tap rate. Both throttle
 * methods read and write one static lastActionTime, so a call to either one changes the outcome of
 * the next call to the other.
 */
package com.jalviro.app.utils;

import android.media.MediaPlayer;

import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * Returns MediaPlayer's duration in milliseconds. It returns -1 when the path is empty, the
	 * file does not exist, or setup throws. Once the player is created, it is released on every
	 * path.
	 */
	public static long getVideoDuration(String path) {
        long duration = -1 ;
        if(!StringUtils.isEmpty(path) && new File(path).exists()){
        	MediaPlayer mediaPlayer = new MediaPlayer(); 

            try { 

                    mediaPlayer.setDataSource(path);

                    // getDuration is only meaningful after prepare, which blocks the calling
                    // thread until the source has been read.
                    mediaPlayer.prepare();  //准备

                    duration = mediaPlayer.getDuration();
            }catch(Exception e){
            	LoggerFactory.getInstance().error("forum_app", "TimeUtils getDuration(...) err |" + e.toString(), e);
            }finally{
            	mediaPlayer.release(); 
            }
             
        }
        return duration; 
	}
	
	// 比如刚刚 1分钟前，5分钟前，1小时前，1月前，1年前
	public static String formatRelativeTime(long now, long past){
		String output = "";
		// diff is in whole seconds, and the branches cascade from smallest unit to largest. For
		// example, 7,500,000 ms gives diff 7500; 7500 / 60 = 125 is not under 60, and 7500 / 3600
		// = 2 gives "2小时前". A past later than now makes diff negative, so the result is "刚刚".
		long diff = (now - past) / 1000; // 秒
        if(diff < 60){
        	output = "刚刚";
        }else if(diff / 60 < 60){
		   	long diffMinute = diff / 60;
		   	if(diffMinute > 0){
		   		output = diffMinute + "分钟前";
		   	}else{
		   		output = 1 + "分钟前";
		   	}
		}else if(diff / 60 / 60 < 24){
			long diffHour = diff / 60 / 60;
			if(diffHour != 0){
				output = diffHour + "小时前";
			}else{
		   		output = 1 + "小时前";
		   	}
		}else if(diff / 60 / 60 / 24 < 30){
			long diffDay = diff / 60 / 60 / 24;
			if(diffDay != 0){
				output = diffDay + "天前";
			}else{
		   		output = 1 + "天前";
		   	}
		}else if(diff / 60 / 60 / 24 / 30 < 12){
			long diffMonth = diff / 60 / 60 / 24 / 30;
			if(diffMonth != 0){
				output = diffMonth + "月前";
			}else{
		   		output = 1 + "月前";
		   	}
		}else if(diff / 60 / 60 / 24 / 365 >= 1){
			long diffYear = diff / 60 / 60 / 24 / 365;
			output = diffYear + "年前";
		}else{
			// Reached only for 360 to 364 days. If the calendar years differ, it reports the year
			// gap. Otherwise it formats past in the yyyy年MM月 pattern.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(now);
			String currentTimeStr = simpleDateFormat.format(calendar.getTime());
			calendar.setTimeInMillis(past);
			String timeStr = simpleDateFormat.format(calendar.getTime());
	        // The first four characters of the yyyy-MM-dd pattern are the year. The year is read
	        // in the default time zone.
	        int currentYear = Integer.parseInt(currentTimeStr.substring(0, 4));
			int timeYear = Integer.parseInt(timeStr.substring(0, 4));
	        if(currentYear > timeYear) {
	        	output = (currentYear - timeYear) +"年前";
	        } else {
	        	simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
	        	output = simpleDateFormat.format(new Date(past));
	        }
		}
		return output;
	}
	
	/**
	 * Formats with the yyyy.MM.dd HH:mm pattern. A null millis makes format throw; that is logged,
	 * and the method returns an empty string.
	 */
	public static String formatDate(Long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String date = "";
		try {
			date = sdf.format(millis);
		} catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app", "TimeUtils getDate err", e);
		}
		return date;
	}
	
	// 点击频率控制 输出结果
	private static long lastActionTime = 0;
	/**
	 * Returns true when called within 600 ms of the last recorded call. It records the current
	 * time even when throttled, so a steady burst stays blocked. For taps at 0, 500 and 1000 ms,
	 * the second and third are throttled.
	 */
	public static boolean checkThrottle(){
		long current = System.currentTimeMillis();
		boolean isThrottled = false;
		if(current - lastActionTime < 600){
			isThrottled = true;
		}
		lastActionTime = current;
		return isThrottled;
	}
	
	// 点击频率控制 被拦截时不更新时间
	public static boolean peekThrottle(){
		// Unlike checkThrottle, a throttled call keeps the old time, so the block ends 600 ms
		// after the last accepted tap. For taps at 0, 500 and 1000 ms, only the one at 500 is
		// throttled.
		long current = System.currentTimeMillis();
		boolean isThrottled = false;
		if(current - lastActionTime < 600){
			isThrottled = true;
		}else{
			lastActionTime = current;
		}
		return isThrottled;
	}
	
	// 同一天只显示时间，同年较早的日期显示月日和时间，其余显示完整日期
	public static String formatDynamicTime(long past, long now){
		// Picks a pattern by comparing past and now by year, month and day, and every branch
		// formats now_. Same day gives HH:mm. A past on a later date within the same year gives
		// MM月dd日 HH:mm. All other cases give the full yyyy年MM月dd日 HH:mm.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(past);
		String timeStr = simpleDateFormat.format(calendar.getTime());
		calendar.setTimeInMillis(now);
		String currentTimeStr = simpleDateFormat.format(calendar.getTime());
		
		// Offsets 0–4, 5–7 and 8–10 depend on the yyyy-MM-dd layout of the pattern above.
		int timeYear = Integer.parseInt(timeStr.substring(0, 4));
		int timeMonth = Integer.parseInt(timeStr.substring(5, 7));
		int timeDay = Integer.parseInt(timeStr.substring(8, 10));
        int currentYear = Integer.parseInt(currentTimeStr.substring(0, 4));
        int currentMonth = Integer.parseInt(currentTimeStr.substring(5, 7));
        int currentDay = Integer.parseInt(currentTimeStr.substring(8, 10));
        
        Date now_ = new Date(now);
        
        String output = "";
	    if(timeYear > currentYear) {
	        output = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(now_);
	    }else if(timeYear == currentYear) {
	    	if(timeMonth > currentMonth) {
		        output = new SimpleDateFormat("MM月dd日 HH:mm").format(now_);
		    }else if(timeMonth == currentMonth) {
		    	if(timeDay > currentDay) {
		    		output = new SimpleDateFormat("MM月dd日 HH:mm").format(now_);
			    } else if(timeDay == currentDay) {
			    	output = new SimpleDateFormat("HH:mm").format(now_);
			    } else {
			    	output = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(now_);
			    }
		    } else {
		    	output = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(now_);
		    }
	    }else {
	    	output = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(now_);
	    }
		return output;
	}
	
}
