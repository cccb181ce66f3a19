/*
 * Extends the RongIM kit's default extension module. Every lifecycle, message and emoticon hook
 * just calls the parent, so the only change is in getPluginModules, which decides the input-panel
 * plugins for each conversation type. Types other than public service, customer service and
 * private keep the parent's list unchanged.
 */
package com.ixvavel.sixninexiu.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class NSExtensionModule extends DefaultExtensionModule {


    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
    }



    @Override
    public void onDisconnect() {
        super.onDisconnect();
    }

    @Override
    public void onConnect(String token) {
        super.onConnect(token);
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
    }


    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
    }

    @Override
    public void onReceivedMessage(Message message) {
        super.onReceivedMessage(message);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Public service chats only get the image plugin; customer service and private chats lose the file plugin.
        if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            // A new list is built, so the parent's defaults are never consulted for this type.
            List<IPluginModule> pluginModules = new ArrayList<>();
            ImagePlugin imgplugin = new ImagePlugin();
            pluginModules.add(imgplugin);
            return pluginModules;
        }else if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            // The list from the parent is edited in place before being returned, and a null list
            // is returned as is.
            List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
            if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
                if (pluginModules != null) {
                    // The loop breaks right after remove, so the for-each iterator never advances
                    // over the modified list, which would throw ConcurrentModificationException
                    // for a standard List. Only the first FilePlugin found is dropped.
                    for (IPluginModule module : pluginModules) {
                        if (module instanceof FilePlugin) {
                            pluginModules.remove(module);
                            break;
                        }
                    }
                }
            }
            return pluginModules;
        } else if (conversationType == Conversation.ConversationType.PRIVATE) {
            List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                if (pluginModules != null) {
                    // This uses the same single-removal pattern as the customer service branch.
                    for (IPluginModule module : pluginModules) {
                        if (module instanceof FilePlugin) {
                            pluginModules.remove(module);
                            break;
                        }
                    }
                }
            }
            return pluginModules;
        }
        return super.getPluginModules(conversationType);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
