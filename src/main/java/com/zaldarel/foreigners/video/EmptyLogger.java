/*
 * Implements all 22 methods of g with empty bodies, so each call takes a format string and varargs
 * and returns without reading them or producing output. An instance can stand wherever a g is
 * expected when nothing should be recorded, and null strings or argument arrays are accepted
 * because nothing touches them.
 */
package com.zaldarel.foreigners.video;

import com.shuyu.gsyvideoplayer.c.g;

/**
 * 在这里将日志截断为空。
 */
public class EmptyLogger implements g {
    /**
     * Like the 21 methods below, this has no body, but callers still evaluate every argument and
     * build the varargs array before the call, so the cost of forming log arguments stays at the
     * call site.
     */
    @Override
    public void a(String str, Object... arguments) {

    }

    @Override
    public void b(String str, Object... arguments) {

    }

    @Override
    public void c(String str, Object... arguments) {

    }

    @Override
    public void d(String str, Object... arguments) {

    }

    @Override
    public void e(String str, Object... arguments) {

    }

    @Override
    public void f(String str, Object... arguments) {

    }

    @Override
    public void g(String str, Object... arguments) {

    }

    @Override
    public void h(String str, Object... arguments) {

    }

    @Override
    public void i(String str, Object... arguments) {

    }

    @Override
    public void j(String str, Object... arguments) {

    }

    @Override
    public void k(String str, Object... arguments) {

    }

    @Override
    public void l(String str, Object... arguments) {

    }

    @Override
    public void m(String str, Object... arguments) {

    }

    @Override
    public void n(String str, Object... arguments) {

    }

    @Override
    public void o(String str, Object... arguments) {

    }

    @Override
    public void p(String str, Object... arguments) {

    }

    @Override
    public void q(String str, Object... arguments) {

    }

    @Override
    public void r(String str, Object... arguments) {

    }

    @Override
    public void s(String str, Object... arguments) {

    }

    @Override
    public void t(String str, Object... arguments) {

    }

    @Override
    public void u(String str, Object... arguments) {

    }

    @Override
    public void v(String str, Object... arguments) {

    }
}
