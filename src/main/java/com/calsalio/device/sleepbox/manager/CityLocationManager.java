/*
 * Keeps two process-wide static city models and runs a city location lookup through
 * CityLocationApi. location() builds a new API object for each call. On success it stores the
 * result in the shared location model and then forwards it. Failures are passed through unchanged,
 * and both paths report id -1 to the caller rather than the API's id. The other model is only read
 * and replaced through its accessors.
 */
package com.calsalio.device.sleepbox.manager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.sleepbox.api.CityLocationApi;
import com.calsalio.device.sleepbox.model.CityLocationModel;

public class CityLocationManager {
    private static CityLocationModel mCityModel = new CityLocationModel();
    private static CityLocationModel mCityLocationModel = new CityLocationModel();
    public static CityLocationModel getCityModel() {
        return mCityModel;
    }

    public static CityLocationModel getCityLocationModel() {
        return mCityLocationModel;
    }

    public static void setCityModel(CityLocationModel mCityModel) {
        CityLocationManager.mCityModel = mCityModel;
    }

    public static void setCityLocationModel(CityLocationModel mCityLocationModel) {
        CityLocationManager.mCityLocationModel = mCityLocationModel;
    }
    /**
     * 定位城市
     * @param iCallback
     */
    public static void location(final ICallback<CityLocationModel> iCallback){
        CityLocationApi cityApi = new CityLocationApi();
        cityApi.location(new ICallback<CityLocationModel>() {
            @Override
            public void onSuccess(CityLocationModel cityLocationModel, int id) {
                // The model is stored before the callback fires, so getCityLocationModel() already
                // returns the new result inside the caller's onSuccess.
                mCityLocationModel = cityLocationModel;
                if(iCallback!=null){
                    iCallback.onSuccess(cityLocationModel,-1);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A failure leaves the previously stored location model untouched.
                if(iCallback!=null){
                    iCallback.onFailure(code,msg,-1);
                }
            }
        });
    }


}
