/*
 * Mutable holder of ints and Strings, set through one-argument setters and read back through seven
 * getters. Method names do not match field names: for example, i() writes h and a() returns it.
 */
package com.squareup.picasso;

public class p {

    private int c;
    private int d;
    private String f;
    private int h;
    private int g;
    private int l;


    private int e;
    private String b;
    private String n;
    private boolean m;
    private String a;

    private int j;

    /**
     * Returns h as written by i(int). Likewise b() returns g from j(), c() returns f from k(), and
     * d() returns c from l().
     */
    public int a() {
        return h;
    }

    public int b() {
        return g;
    }

    public String c() {
        return f;
    }

    public int d() {
        return c;
    }

    /**
     * Returns e as written by o(int). f() returns d from p(), and g() returns b from q().
     */
    public int e() {
        return e;
    }

    public int f() {
        return d;
    }

    public String g() {
        return b;
    }

    private int k;
    private int i;

    /**
     * Writes l. The fields written by h(), m(), n(), r(), s(), t() and u() are not returned by any
     * getter.
     */
    public void h(int quality) {
        this.l = quality;
    }

    public void i(int padding) {
        this.h = padding;
    }

    public void j(int margin) {
        this.g = margin;
    }

    public void k(String tag) {
        this.f = tag;
    }

    public void l(int width) {
        this.c = width;
    }

    public void m(boolean enabled) {
        this.m = enabled;
    }

    public void n(int priority) {
        this.k = priority;
    }

    public void o(int depth) {
        this.e = depth;
    }

    public void p(int height) {
        this.d = height;
    }

    public void q(String label) {
        this.b = label;
    }

    public void r(String extra) {
        this.n = extra;
    }

    public void s(String name) {
        this.a = name;
    }

    public void t(int delay) {
        this.j = delay;
    }

    public void u(int retryCount) {
        this.i = retryCount;
    }
}
