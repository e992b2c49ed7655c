/*
 * Keeps the chosen city in static fields and forwards each choice to the one registered listener.
 */
package com.calsalio.usercenter.utils;

/**
 * 城市选择器
 */
public class ChooseCityUtils {

    public  static String mLocationCity ="";
    public  static String mCurCity ="";
    public static LocationCityListener mLocationCityListener = null;

    /**
     * 选择城市后的操作，保存当前城市并通知监听者
     * @param city 城市名称
     */
    public static void handleCityChoose(String city){
        mCurCity = city;
        if(mLocationCityListener != null){
            // Province and district go out as empty strings, since a choice here carries only the
            // city name.
            mLocationCityListener.locationFinish("",city,"");
        }
    }

    /**
     * Each call replaces the previous listener rather than adding another.
     */
    public static void initLocationCity(LocationCityListener locationCityListener){
        mLocationCityListener = locationCityListener;
    }

    public interface LocationCityListener{
        public void locationFinish(String province, String city, String district);
        public void locationFailed(String message);
    }

}
