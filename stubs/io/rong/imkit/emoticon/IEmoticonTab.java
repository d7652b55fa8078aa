// Stand-in for RongCloud IMKit's IEmoticonTab: an emoticon page of the input bar. The app only
// returns lists of them (null), so the stand-in's input bar shows none.
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
