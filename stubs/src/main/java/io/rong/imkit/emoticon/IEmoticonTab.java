// Stand-in for the RongCloud IM kit emoticon tab type.
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
