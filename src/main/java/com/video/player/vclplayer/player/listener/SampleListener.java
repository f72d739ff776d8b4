package com.video.player.vclplayer.player.listener;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * No-op VideoAllCallBack. Every method from a to v ignores its arguments and returns.
 * VideoPlayExistAdView installs one in bindViews, so mVideoAllCallBack is non-null there, and its
 * calls do nothing until another callback replaces it. Extend this class and override only the
 * methods that are needed.
 */
public class SampleListener implements VideoAllCallBack {
    @Override
    public void a(String url, Object... objects) {
    }

    @Override
    public void b(String url, Object... objects) {

    }

    @Override
    public void c(String url, Object... objects) {

    }

    @Override
    public void d(String url, Object... objects) {

    }

    @Override
    public void e(String url, Object... objects) {

    }

    @Override
    public void f(String url, Object... objects) {

    }

    @Override
    public void g(String url, Object... objects) {

    }

    @Override
    public void h(String url, Object... objects) {

    }

    @Override
    public void i(String url, Object... objects) {

    }

    @Override
    public void j(String url, Object... objects) {

    }

    @Override
    public void k(String url, Object... objects) {

    }

    @Override
    public void l(String url, Object... objects) {

    }

    @Override
    public void m(String url, Object... objects) {

    }

    @Override
    public void n(String url, Object... objects) {

    }

    @Override
    public void o(String url, Object... objects) {

    }

    @Override
    public void p(String url, Object... objects) {

    }

    @Override
    public void q(String url, Object... objects) {

    }

    @Override
    public void r(String url, Object... objects) {

    }

    @Override
    public void s(String url, Object... objects) {

    }

    @Override
    public void t(String url, Object... objects) {

    }

    @Override
    public void u(String url, Object... objects) {

    }

    @Override
    public void v(String url, Object... objects) {

    }
}
