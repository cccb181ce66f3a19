// Stand-in for the RongCloud IM SDK content of a message whose type is not registered.
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {
}
