// Stand-in for RongCloud IMKit's IContainerItemProvider: builds and binds the view of one list
// item. MessageProvider is the base of the per-message-type providers the conversation screen
// (io.rong.imkit.fragment.ConversationFragment) uses to draw messages and the conversation list
// uses for summaries.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (T) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, T content, UIMessage message);

        /** The text of this message in the conversation list. */
        public abstract Spannable getContentSummary(T data);

        /** By default the context-free summary. */
        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        /** Nothing by default. */
        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }
    }
}
