/*
 * Models a three-level tree of names: each DataBean has a name and ChildrenBeanX children, each of
 * those a name and ChildrenBean children, and the ChildrenBean items are leaves with only a name.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class AddressJsonBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Any children list is null when not set, so code that walks the tree checks each level.
         */
        private List<ChildrenBeanX> children;
        private String name;

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        public static class ChildrenBeanX implements Serializable {
            private List<ChildrenBean> children;
            private String name;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public String getName() {
                return name;
            }

            public static class ChildrenBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
