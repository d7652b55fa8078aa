package com.selnolin.weilide.ui.fragment;

/**
 * 消息页的融云会话列表，放在 ConversationFragment 的 R.id.rong_content 里，
 * 由 setUri("rong://<包名>/conversationlist?private=false&group=false") 决定显示私聊和群聊。
 */
public class ConversationListFragment extends io.rong.imkit.fragment.ConversationListFragment {
}
