// Stand-in for the Getui push SDK command result.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
