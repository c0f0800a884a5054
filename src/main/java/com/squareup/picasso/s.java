package com.squareup.picasso;

/**
 * 空实现
 */
final class s implements com.bumptech.glide.k.a {
}
