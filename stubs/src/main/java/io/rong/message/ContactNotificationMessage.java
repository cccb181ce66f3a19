// Stand-in for the RongCloud IM SDK contact notification message content.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ContactNtf")
public class ContactNotificationMessage extends MessageContent {
}
