/*
 * Answers a getCity call with status 0, message ok and a City filled from an OnGetCityListener.
 * The listener is taken first from the bridge's activity, otherwise from the bridge itself. The
 * result status is set to 10 before the response is returned.
 */
package com.meituan.android.mtnb.geo;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

/**
 * 获取城市信息
 */
public class GetCityCommand extends JsAbstractWebviewCodeCommand {
    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        result.setStatus(10);
        CityResponse rs = new CityResponse();
        rs.status = 0;
        rs.message = "ok";
        rs.data = getCity();
        return rs;
    }

    private City getCity(){
        City city = new City();
        // instanceof is false for a null activity, so a missing activity also falls through to the
        // bridge's listener.
        if(getJsBridge()!=null && getJsBridge().getActivity() instanceof OnGetCityListener){
            OnGetCityListener listener = (OnGetCityListener)getJsBridge().getActivity();
            city.cityId = listener.getCurCityId();
            city.locCityId = listener.getLocCityId();
            city.cityName = listener.getCurCityName();
            city.locCityName = listener.getLocCityName();
        }else{
            JsBridge bridge = getJsBridge();
            if(bridge != null){
                OnGetCityListener listener = bridge.getCityListener();
                if(listener != null){
                    city.cityId = listener.getCurCityId();
                    city.locCityId = listener.getLocCityId();
                    city.cityName = listener.getCurCityName();
                    city.locCityName = listener.getLocCityName();

                }
            }
        }
        // With no listener found, the City keeps Java defaults (ids 0, names null), while the
        // response still says ok.
        return city;
    }

    class CityResponse{
        int status;
        String message;
        City data;
    }

    class City{
        int cityId;
        String cityName;
        int locCityId;
        String locCityName;
    }
}
