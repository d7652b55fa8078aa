/*
 * Holds a three-level tree of records: the outer object keeps one DataBeanX, which keeps a list of
 * DataBean entries, each wrapping one Extra_contentBean with nick_name, photo, remark, status and
 * uid. Every level implements Serializable, because Java serialization of the outer object also
 * writes each nested object, and one level without it would fail with NotSerializableException.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MessageFriendsRequestListBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private Extra_contentBean extra_content;

            public Extra_contentBean getExtra_content() {
                return extra_content;
            }

            public static class Extra_contentBean implements Serializable {
                private String nick_name;
                private String photo;
                private String remark;
                /**
                 * Primitive, so it reads 0 rather than null when unset; status and remark are the
                 * only fields with setters, so callers can change just these two in place.
                 */
                private int status;
                private String uid;

                public String getNick_name() {
                    return nick_name;
                }

                public String getPhoto() {
                    return photo;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }
}
