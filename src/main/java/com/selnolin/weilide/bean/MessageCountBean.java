/*
 * Wraps a single int total under data; total reads 0 when absent, and data itself may be null.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class MessageCountBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
