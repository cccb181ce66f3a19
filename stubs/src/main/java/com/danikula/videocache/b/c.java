// Stand-in for AndroidVideoCache's SourceInfoStorage (obfuscated name): a(url) = get, a(url, info) = put,
// a() = release.
package com.danikula.videocache.b;

import com.danikula.videocache.s;

public interface c {
    s a(String url);

    void a(String url, s sourceInfo);

    void a();
}
