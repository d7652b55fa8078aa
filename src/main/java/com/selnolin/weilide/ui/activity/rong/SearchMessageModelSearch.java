package com.selnolin.weilide.ui.activity.rong;

import io.rong.imlib.model.Message;

/**
 * One row of the chat-history search: the matching message, the layout of its row, the
 * sender's display name and avatar, and the searched text.
 */
public class SearchMessageModelSearch {

    private Message bean;
    private int layoutId;
    private String name;
    private String portiaitUrl;
    private String search;

    public SearchMessageModelSearch(Message bean, int layoutId, String name, String portiaitUrl, String search) {
        this.bean = bean;
        this.layoutId = layoutId;
        this.name = name;
        this.portiaitUrl = portiaitUrl;
        this.search = search;
    }

    public Message getBean() {
        return bean;
    }

    public String getName() {
        return name;
    }

    public String getPortiaitUrl() {
        return portiaitUrl;
    }

    public String getSearch() {
        return search;
    }
}
