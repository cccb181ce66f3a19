package com.danikula.videocache.b;

import com.danikula.videocache.s;

public class b_2 implements c {

    @Override
    public s a(String url) {
        return null;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(String url, s file) {

    }
}
