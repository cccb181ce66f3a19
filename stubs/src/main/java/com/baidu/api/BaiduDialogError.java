// Stand-in for the Baidu OAuth SDK dialog error.
package com.baidu.api;

public class BaiduDialogError extends Exception {
}
