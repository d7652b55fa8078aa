// Stand-in for the Weibo SDK's WeiboMultiMessage: what a Weibo share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
