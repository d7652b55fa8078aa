/*
 * Puts the IM kit's conversation view inside a layout that adds a header container above it.
 * onCreateView inflates the wrapper, asks the superclass for its normal view, and places that view
 * in the wrapper's body frame. The wrapper becomes the fragment's root.
 */
package com.selnolin.weilide.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnolin.weilide.R;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 融云会话界面（ConversationActivity 布局里的 R.id.conversation）。
 * 在融云的会话列表上面多一个头部容器 R.id.ll_header，需求群聊时 ConversationActivity 往里放需求详情。
 */
public class MyConversationFragment extends ConversationFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rong_conversation_with_header, container, false);
        FrameLayout body = (FrameLayout) root.findViewById(R.id.fl_rong_conversation_body);
        // The body frame is passed as the container, so the kit builds its view against a
        // FrameLayout. The view is then added filling the frame in both directions. Dropping this
        // step would leave only the header with no chat content.
        body.addView(super.onCreateView(inflater, body, savedInstanceState), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
