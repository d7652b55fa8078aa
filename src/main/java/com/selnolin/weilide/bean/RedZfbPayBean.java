/*
 * Wraps a data object with two Strings, packet_id and pay_info. Here pay_info is a single String,
 * not a nested object, and it is returned unchanged.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class RedZfbPayBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String packet_id;
        private String pay_info;

        public String getPacket_id() {
            return packet_id;
        }

        public String getPay_info() {
            return pay_info;
        }
    }
}
