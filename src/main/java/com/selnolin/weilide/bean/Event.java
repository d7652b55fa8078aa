/*
 * Generic event holder made of an int code and an optional payload of type T.
 */
package com.selnolin.weilide.bean;

/**
 * EventBus 消息：code 区分事件，data 携带可选的数据（接收方按 code 强转）。
 */
public class Event<T> {
    private int code;
    private T data;

    /**
     * This constructor leaves data null, so getData returns null for code-only events.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
