// Stand-in for RongCloud IMKit's RongExtension: the input bar under a conversation - a text box, a
// send button that sends a TextMessage, and a "+" button that shows the plugin row built from the
// registered extension modules' plugins. Plugins start activities through
// startActivityForPluginResult; the hosting ConversationFragment hands the result back.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {

    /** Plugin request codes are sent as PLUGIN_REQUEST | code (code must fit in 8 bits). */
    private static final int PLUGIN_REQUEST = 0x100;

    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    private final EditText input;
    private final Button sendButton;
    private final Button moreButton;
    private final LinearLayout pluginRow;
    private final HorizontalScrollView pluginScroll;
    private final List<IExtensionModule> attachedModules = new ArrayList<>();
    private IPluginModule pendingPlugin;

    public RongExtension(Context context) {
        this(context, null);
    }

    /**
     * This stub builds only a text box, a send button and a "+" button in code. The library's
     * input bar also has voice input and an emoticon board.
     */
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = RongUtils.dip2px(6);
        bar.setPadding(padding, padding, padding, padding);

        input = new EditText(context);
        input.setHint("输入消息");
        input.setMaxLines(4);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        sendButton = new Button(context);
        sendButton.setText("发送");
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        moreButton = new Button(context);
        moreButton.setText("+");
        bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pluginScroll = new HorizontalScrollView(context);
        pluginRow = new LinearLayout(context);
        pluginRow.setOrientation(HORIZONTAL);
        pluginScroll.addView(pluginRow);
        pluginScroll.setVisibility(GONE);
        addView(pluginScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginScroll.setVisibility(pluginScroll.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /**
     * Binds the bar to a conversation: attaches the extension modules (detaching earlier ones) and
     * rebuilds the plugin row.
     */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        detach();
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        pluginRow.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            attachedModules.add(module);
            // Only plugins are asked for; getEmoticonTabs is never called here, whereas the
            // library also fills its emoticon board from the modules' tabs.
            List<IPluginModule> plugins = module.getPluginModules(type);
            if (plugins == null) {
                continue;
            }
            for (IPluginModule plugin : plugins) {
                pluginRow.addView(pluginButton(plugin));
            }
        }
        moreButton.setVisibility(pluginRow.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private View pluginButton(final IPluginModule plugin) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        int padding = RongUtils.dip2px(10);
        button.setPadding(padding, padding, padding, padding);
        button.setText(plugin.obtainTitle(getContext()));
        Drawable drawable = null;
        try {
            drawable = plugin.obtainDrawable(getContext());
        } catch (RuntimeException e) {
            // an icon whose resource is missing: the title alone is shown
        }
        if (drawable != null) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                plugin.onClick(fragment, RongExtension.this);
            }
        });
        return button;
    }

    /** Tells the attached modules they are detached. */
    public void detach() {
        for (IExtensionModule module : attachedModules) {
            module.onDetachedFromExtension();
        }
        attachedModules.clear();
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    private void sendText() {
        final String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || conversationType == null || targetId == null) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(RongIM.getInstance().getCurrentUserInfo());
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Starts intent for plugin; its onActivityResult gets requestCode back (0..255). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        pendingPlugin = plugin;
        // Only one plugin is remembered, so a second request made before the first result arrives
        // replaces it. The library instead puts the plugin's index above the low 8 bits of the
        // request code and finds the plugin again from that.
        fragment.startActivityForResult(intent, PLUGIN_REQUEST | requestCode);
    }

    /** Hands a result to the plugin that asked for it; false when it was not a plugin's request. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode & ~0xff) != PLUGIN_REQUEST || pendingPlugin == null) {
            return false;
        }
        IPluginModule plugin = pendingPlugin;
        pendingPlugin = null;
        plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }
}
