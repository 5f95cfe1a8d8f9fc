/*
 * Accepts every call made through the g interface and drops it: each of the twenty-two methods, a
 * through v, takes a message string and variable arguments and returns at once without reading
 * either.
 */
package com.zaldarel.foreigners.video;

import com.shuyu.gsyvideoplayer.c.g;

/**
 * 播放器回调的空实现
 */

public class SilentVideoLogger implements g
{
    /**
     * The body is empty, so the string and arguments are discarded; the class holds no fields, so
     * a single instance can serve any number of callers.
     */
    @Override
    public void a(String s, Object... objects) {

    }

    @Override
    public void b(String s, Object... objects) {

    }

    @Override
    public void c(String s, Object... objects) {

    }

    @Override
    public void d(String s, Object... objects) {

    }

    @Override
    public void e(String s, Object... objects) {

    }

    @Override
    public void f(String s, Object... objects) {

    }

    @Override
    public void g(String s, Object... objects) {

    }

    @Override
    public void h(String s, Object... objects) {

    }

    @Override
    public void i(String s, Object... objects) {

    }

    @Override
    public void j(String s, Object... objects) {

    }

    @Override
    public void k(String s, Object... objects) {

    }

    @Override
    public void l(String s, Object... objects) {

    }

    @Override
    public void m(String s, Object... objects) {

    }

    @Override
    public void n(String s, Object... objects) {

    }

    @Override
    public void o(String s, Object... objects) {

    }

    @Override
    public void p(String s, Object... objects) {

    }

    @Override
    public void q(String s, Object... objects) {

    }

    @Override
    public void r(String s, Object... objects) {

    }

    @Override
    public void s(String s, Object... objects) {

    }

    @Override
    public void t(String s, Object... objects) {

    }

    @Override
    public void u(String s, Object... objects) {

    }

    /**
     * Last of the overrides; any abstract method later added to g needs its own empty override
     * here, or this class stops compiling.
     */
    @Override
    public void v(String s, Object... objects) {

    }
}
