// Stand-in for the RongCloud IM kit item providers; the app's message templates extend MessageProvider.
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
    }
}
