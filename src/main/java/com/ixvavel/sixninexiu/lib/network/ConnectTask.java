/*
 * Wraps one blocking Connection.connect call as a Runnable so that it can run on a thread other
 * than the caller's. Its public fields are read only when run executes.
 */
package com.ixvavel.sixninexiu.lib.network;

import io.netty.bootstrap.Bootstrap;

import com.ixvavel.sixninexiu.lib.network.connection.Connection;

public class ConnectTask implements Runnable {
	public Connection connection;
	public Bootstrap bootstrap;
	public String host;
	public int port;
	
	public ConnectTask(Connection connection, Bootstrap bootstrap, String host, int port){
		this.connection = connection;
		this.bootstrap = bootstrap;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run() {

		// If connection is null, run does nothing.
		if(connection != null){
			connection.connect(bootstrap, host, port);
		}
	}
	
}
