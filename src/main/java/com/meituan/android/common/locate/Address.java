package com.meituan.android.common.locate;

/**
 * A reverse-geocoded address. errorCode is 0 on success, 1 for an unexpected failure, 2 for an
 * I/O failure and 3 when no usable address came back.
 */
public class Address {
    private int cityId;
    private String city;
    private String district;
    private String detail;
    private int errorCode;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
