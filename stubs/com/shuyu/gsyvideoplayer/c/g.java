// Replacement for com.shuyu:GSYVideoPlayer (VideoAllCallBack), which no registry serves.
package com.shuyu.gsyvideoplayer.c;

/**
 * Hears what happens to a player. Each call gets the player's url and, in objects, its title
 * and the player itself. In the order of the library's callback (the player of stubs/ makes the
 * calls marked *):
 * a* preparing begins, b* prepared and playing, c* start tapped in the normal state,
 * d* start tapped after an error, e* paused by a tap, f paused by a tap in full screen,
 * g* resumed by a tap, h resumed by a tap in full screen, i seek bar tapped, j seek bar tapped in
 * full screen, k* played to the end, l full screen entered, m full screen left,
 * n small window left, o small window entered, p* volume dragged, q* position dragged,
 * r* brightness dragged, s* playing failed, t* playing started from the thumbnail or by code,
 * u* blank area tapped, v blank area tapped in full screen.
 */
public interface g {
    void a(String url, Object... objects);

    void b(String url, Object... objects);

    void c(String url, Object... objects);

    void d(String url, Object... objects);

    void e(String url, Object... objects);

    void f(String url, Object... objects);

    void g(String url, Object... objects);

    void h(String url, Object... objects);

    void i(String url, Object... objects);

    void j(String url, Object... objects);

    void k(String url, Object... objects);

    void l(String url, Object... objects);

    void m(String url, Object... objects);

    void n(String url, Object... objects);

    void o(String url, Object... objects);

    void p(String url, Object... objects);

    void q(String url, Object... objects);

    void r(String url, Object... objects);

    void s(String url, Object... objects);

    void t(String url, Object... objects);

    void u(String url, Object... objects);

    void v(String url, Object... objects);
}
