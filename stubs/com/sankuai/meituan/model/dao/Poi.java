// Stand-in for the model library's shop record (not among the sources): the fields that the share
// builders read.
package com.sankuai.meituan.model.dao;

import java.io.Serializable;

public class Poi implements Serializable {
    private Long id;
    private String name;
    private String address;
    private String phone;
    private String imageUrl;

    public Poi(Long id, String name, String address, String phone, String imageUrl) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.imageUrl = imageUrl;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
