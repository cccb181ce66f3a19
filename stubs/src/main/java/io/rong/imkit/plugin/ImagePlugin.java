// Stand-in for the RongCloud IM kit image plugin.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
