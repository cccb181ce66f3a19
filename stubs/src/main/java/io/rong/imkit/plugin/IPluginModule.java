// Stand-in for the RongCloud IM kit input-panel plugin type.
package io.rong.imkit.plugin;

public interface IPluginModule {
}
