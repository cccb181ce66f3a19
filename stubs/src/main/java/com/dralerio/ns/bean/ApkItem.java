// Stand-in for the plugin updater's installed-plugin item.
package com.dralerio.ns.bean;

public class ApkItem {
}
