package Utils;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	
	/**
	 * One Calendar is shared by all methods. Each method sets it to the current instant before
	 * reading any field.
	 */
	static Calendar calendar = Calendar.getInstance();
	
	/** 
	 *  get current date, format: YYYYMMDD
	 */
	public static String getDate(){
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH counts from 0, so month index 2 is printed as "03". The year is not
		// padded.
		return calendar.get(Calendar.YEAR) + getFormatString(calendar.get(Calendar.MONTH) + 1) + getFormatString(calendar.get(Calendar.DATE)); 
	} 
	
	/**
	 * get current time, format: hh:mm:ss
	 */
	public static String getTime(){
		calendar.setTimeInMillis(System.currentTimeMillis());
		return getFormatString(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
			+getFormatString(calendar.get(Calendar.MINUTE)) + ":" +
			getFormatString(calendar.get(Calendar.SECOND));
	}
	
	/**
	 * get date & time, format: YYYYMMDDhhmmss
	 */
	public static String getDateAndTime(){
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.YEAR) + getFormatString(calendar.get(Calendar.MONTH) + 1) + getFormatString(calendar.get(Calendar.DATE)) + 
			getFormatString(calendar.get(Calendar.HOUR_OF_DAY)) + getFormatString(calendar.get(Calendar.MINUTE)) + getFormatString(calendar.get(Calendar.SECOND));
	}
	
	/**
	 *  add 0 in higher value position,if value less than 10
	 */
	public static String getFormatString( int current){
		StringBuilder sb = new StringBuilder();
		if(current < 10){
			sb.append("0");
		}
		 sb.append(current);
		 return sb.toString();
	}
	
	/**
	 * judge if the current day is after the expire day.
	 * 
	 * @param cur_date
	 *            current day
	 * @param date
	 *            expired day
	 * @return
	 */
	public static boolean isExpire(Date cur_date, Date date) {
		// The comparison is strict, so a current time equal to the expiry instant is not expired.
		if (cur_date.after(date)) { // if current time is after expired time
			return true;
		}
		return false;
	}
	
	/**
	 * @param cur_date:current date
	 * @param expDate:expired date
	 * @param a_relative_prompt_time:days added to the current date
	 * @return  if current time plus X days is after expired time
	 */
	public static boolean isExpireByNDate(Date cur_date,Date expDate,int a_relative_prompt_time){
		Calendar c = Calendar.getInstance();
		c.setTime(cur_date);
		// A negative a_relative_prompt_time moves the checked date backwards.
		c.add(Calendar.DATE, a_relative_prompt_time);
		Date RemindDate = c.getTime();
		if(isExpire(RemindDate, expDate)){
			return true;
		}
		else
			return false;
	} 
	/**
	 * judge if two dates are on the same day
	 * @param refer_date
	 * @param compare_date
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTheSameDate(Date refer_date,Date compare_date)
	{
		// The deprecated getters use the default time zone. Both dates get the same 1900 year
		// offset, so comparing them is still consistent.
		int refer_year = refer_date.getYear();
		int compare_year = compare_date.getYear();
		int refer_month = refer_date.getMonth();
		int compare_month = compare_date.getMonth();
		int refer_date_day = refer_date.getDate();
		int compare_day = compare_date.getDate();
		if(refer_year == compare_year && refer_month == compare_month && refer_date_day == compare_day)
		{
			return true;
		}else 
		{
			return false;
		}
	}
	
}
