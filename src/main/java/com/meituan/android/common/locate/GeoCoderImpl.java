/*
 * Reverse-geocodes an Android Location into an AddressResult, first checking the shared
 * LocationAddressCache and otherwise sending an HTTP GET built from the latitude and longitude.
 * The class is also the response handler for that request: getFromNet passes itself to execute,
 * and handleResponse turns the JSON body into a result. Failures come back as error codes on the
 * result (2 for I/O, 1 for any other throwable, 3 for bad JSON or a non-200 code field), and only
 * code 0 results are cached.
 */
package com.meituan.android.common.locate;

import android.location.Location;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GeoCoderImpl implements
        GeoCoder, ResponseHandler<AddressResult> {

    /**
     * 反向地址解析调用的URL
     * */
    public static final String MEITUAN_URL = "http://api.mobile.example/group/v1/city/latlng/";

    /**
     * The client is supplied by the caller and used for every uncached lookup.
     */
    private final HttpClient httpClient;

    /**
     * Query flag for the request, overwritten on every network lookup, so concurrent calls on one
     * instance share it.
     */
    private int tag = 0;

    public GeoCoderImpl(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Returns null for a null location; a cached address within the cache's coordinate tolerance
     * is returned without a network call.
     */
    @Override
    public AddressResult getAddress(Location location) throws IOException {
        AddressResult ar = null;
        if (location == null) {
            com.meituan.android.common.locate.util.LogUtils.d("GeoCoderImpl getAddress location is null");
            return null;
        } else {
            ar = LocationAddressCache.getInstance().getAddress(location);
            if (ar == null) {
                ar = getFromNet(location);
            }
        }
        return ar;
    }

    /**
     * 向服务器端发送Get请求来解析反地址解析
     * */
    private AddressResult getFromNet(Location location) throws IOException {
        com.meituan.android.common.locate.AddressResult result = new com.meituan.android.common.locate.AddressResult();
        // Fixes from the network or gps provider send tag=1; any other provider, including null,
        // sends tag=0.
        if ("network".equals(location.getProvider())
                || "gps".equals(location.getProvider())) {
            tag = 1;
        } else {
            tag = 0;
        }
        String url = MEITUAN_URL + location.getLatitude() + ","
                + location.getLongitude() + "?tag=" + tag;
        HttpGet httpGet = new HttpGet(url);
        try {
            result = httpClient.execute(httpGet, this);
            // Only error code 0 is cached, so failed lookups are retried on the next call.
            if (result.getErrorCode() == 0) {
                LocationAddressCache.getInstance().putAddress(location, result);
            }
        } catch (IOException e) {
            // IOExceptions, including those rethrown by handleResponse for a null entity or a
            // non-200 status, become error code 2.
            result.setErrorCode(2);
        } catch (Throwable e) {
            result.setErrorCode(1);
        }
        return result;
    }

    /**
     * 反地址解析获取到Response后的处理接口
     *
     * @param response
     *            获取到的Response
     * @return 经过解析后转成的addressResult
     * */
    @Override
    public AddressResult handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {
        AddressResult addressResult = null;
        // A missing response or body is treated as an I/O failure, which getFromNet reports as
        // error code 2.
        if (response == null || response.getEntity() == null) {
            throw new IOException("entity is null");
        }
        try {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(response.getEntity());
                JSONObject jsonResult = new JSONObject(resultString);
                // A code field that is present and not 200 yields error code 3 without reading
                // data; an absent code field counts as success.
                if (jsonResult.has("code")) {
                    int code = jsonResult.getInt("code");
                    if (code != HttpStatus.SC_OK) {// data result code is not 200
                        addressResult = new AddressResult();
                        addressResult.setErrorCode(3);
                        return addressResult;
                    }
                }
                JSONObject dataResult = jsonResult.getJSONObject("data");
                addressResult = new AddressResult();
                // 通过JSON对象生并成返回给调用者的AddressResult对象
                String city;
                if(TextUtils.isEmpty(dataResult.getString("city"))) {
                    city = dataResult.getString("province");
                } else {
                    city = dataResult.getString("city");
                }
                if(city != null) {
                    // Cuts from the last 市 onward unless it is the first character: 北京市 has index
                    // 2 and becomes 北京, while a lone 市 at index 0 is kept.
                    int index = city.lastIndexOf("市");
                    // 市去掉
                    if(index > 0 && index < city.length()) {
                        city = city.substring(0, index);
                    }
                }
                addressResult.setCity(city);
                addressResult.setDistrict(dataResult.getString("district"));
                addressResult.setDetail(dataResult.getString("detail"));
                // A missing data, city, district, detail or id key throws JSONException, which is
                // caught below as error code 3.
                addressResult.setCityId(dataResult.getInt("id"));
            } else {
                throw new IOException("status is not 200");
            }
        } catch (JSONException e1) {
            com.meituan.android.common.locate.util.LogUtils.d("getFromNet JSONException: " + e1.getMessage());
            addressResult = new AddressResult();
            addressResult.setErrorCode(3);
        } catch (Throwable th) {
            // Everything else, including the status IOException thrown above, is rewrapped as an
            // IOException carrying only the message.
            throw new IOException(th.getMessage());
        }
        return addressResult;
    }
}
