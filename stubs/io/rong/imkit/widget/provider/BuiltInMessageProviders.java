// Part of the stand-in for RongCloud IMKit: the kit's own item providers for the io.rong.message
// types (text, image, voice, file, location) and for contents no provider is registered for.
// Views are built in code (stubs have no resources).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each row view in code: a padded TextView bubble, or a 120dp image for pictures. all()
 * creates a new provider for each supported content type, and fallback() returns one shared
 * provider for any other content. In this stub every item click does nothing.
 */
public final class BuiltInMessageProviders {

    private static final MessageProvider<MessageContent> FALLBACK = new UnknownMessageItemProvider();

    private BuiltInMessageProviders() {
    }

    public static List<IContainerItemProvider.MessageProvider> all() {
        List<IContainerItemProvider.MessageProvider> list = new ArrayList<>();
        list.add(new TextMessageItemProvider());
        list.add(new ImageMessageItemProvider());
        list.add(new VoiceMessageItemProvider());
        list.add(new FileMessageItemProvider());
        list.add(new LocationMessageItemProvider());
        return list;
    }

    public static IContainerItemProvider.MessageProvider fallback() {
        return FALLBACK;
    }

    private abstract static class MessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {
    }

    /** A chat bubble: a padded TextView, light grey for received and light green for sent messages. */
    static TextView bubble(Context context) {
        TextView textView = new TextView(context);
        int padding = RongUtils.dip2px(10);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setMaxWidth(RongUtils.dip2px(240));
        return textView;
    }

    static void colour(View view, UIMessage message) {
        view.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND
                ? 0xFFA0E759 : 0xFFEEEEEE);
    }

    @ProviderTag(messageContent = TextMessage.class)
    public static class TextMessageItemProvider extends MessageProvider<TextMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return bubble(context);
        }

        @Override
        public void bindView(View v, int position, TextMessage content, UIMessage message) {
            ((TextView) v).setText(content.getContent());
            colour(v, message);
        }

        @Override
        public Spannable getContentSummary(TextMessage data) {
            return new SpannableString(data.getContent() == null ? "" : data.getContent());
        }

        @Override
        public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = ImageMessage.class)
    public static class ImageMessageItemProvider extends MessageProvider<ImageMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            AsyncImageView imageView = new AsyncImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(RongUtils.dip2px(120), RongUtils.dip2px(120)));
            return imageView;
        }

        @Override
        public void bindView(View v, int position, ImageMessage content, UIMessage message) {
            Uri uri = content.getRemoteUri() != null ? content.getRemoteUri()
                    : content.getThumUri() != null ? content.getThumUri() : content.getLocalUri();
            ((AsyncImageView) v).setAvatar(uri == null ? null : uri.toString(), 0);
        }

        @Override
        public Spannable getContentSummary(ImageMessage data) {
            return new SpannableString("[图片]");
        }

        /**
         * Tapping an image does nothing in this stub, unlike IMKit, which opens the picture in a
         * full-screen viewer.
         */
        @Override
        public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = VoiceMessage.class)
    public static class VoiceMessageItemProvider extends MessageProvider<VoiceMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return bubble(context);
        }

        @Override
        public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
            ((TextView) v).setText("[语音] " + content.getDuration() + "\"");
            colour(v, message);
        }

        @Override
        public Spannable getContentSummary(VoiceMessage data) {
            return new SpannableString("[语音]");
        }

        /**
         * Tapping a voice message does nothing in this stub, whereas IMKit plays the recording.
         */
        @Override
        public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = FileMessage.class)
    public static class FileMessageItemProvider extends MessageProvider<FileMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return bubble(context);
        }

        @Override
        public void bindView(View v, int position, FileMessage content, UIMessage message) {
            ((TextView) v).setText("[文件] " + content.getName());
            colour(v, message);
        }

        @Override
        public Spannable getContentSummary(FileMessage data) {
            return new SpannableString("[文件] " + data.getName());
        }

        @Override
        public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = LocationMessage.class)
    public static class LocationMessageItemProvider extends MessageProvider<LocationMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return bubble(context);
        }

        @Override
        public void bindView(View v, int position, LocationMessage content, UIMessage message) {
            ((TextView) v).setText("[位置] " + content.getPoi());
            colour(v, message);
        }

        @Override
        public Spannable getContentSummary(LocationMessage data) {
            return new SpannableString("[位置]");
        }

        @Override
        public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        }
    }

    /** For contents of a type without a provider. */
    @ProviderTag(messageContent = MessageContent.class, showPortrait = false, centerInHorizontal = true)
    public static class UnknownMessageItemProvider extends MessageProvider<MessageContent> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView textView = bubble(context);
            textView.setTextSize(12);
            textView.setTextColor(Color.GRAY);
            return textView;
        }

        @Override
        public void bindView(View v, int position, MessageContent content, UIMessage message) {
            ((TextView) v).setText("当前版本暂不支持查看此消息");
        }

        @Override
        public Spannable getContentSummary(MessageContent data) {
            return new SpannableString("[消息]");
        }

        @Override
        public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        }
    }
}
