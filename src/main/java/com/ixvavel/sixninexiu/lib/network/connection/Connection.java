package com.ixvavel.sixninexiu.lib.network.connection;

import io.netty.bootstrap.Bootstrap;

/**
 * A socket client that ConnectTask connects off the UI thread.
 */
public interface Connection {

    void connect(Bootstrap bootstrap, String host, int port);
}
