// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: payment query answer.
package com.fentenix.alpha.interfaces.network.protocol.response;

public class QueryRsp {
}
