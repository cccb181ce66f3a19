// Stand-in for the Baidu OAuth SDK API error.
package com.baidu.api;

public class BaiduException extends Exception {
}
