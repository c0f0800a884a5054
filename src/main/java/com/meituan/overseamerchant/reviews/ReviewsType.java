/*
 * Source-only annotation whose two int constants are the review kind codes, usable as plain
 * compile-time constants.
 */
package com.meituan.overseamerchant.reviews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 商家评价：1-团购评价，2-商户评价
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ReviewsType {
    int COUPON = 1;
    int SHOP = 2;
}
