/*
 * Describes a two-level menu: each ListBean is a titled group with a thumbnail that holds a lists
 * of ListsBean entries. A caller iterates getList(), then each group's getLists(); either list is
 * null until filled.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_3/video/listmenu.
 */
public class VideoColumnBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private List<ListsBean> lists;
        private String thumbnail;
        private String title;

        public List<ListsBean> getLists() {
            return lists;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public static class ListsBean {
            /**
             * catType and listType are separate ints, both 0 when unset, so a real 0 cannot be
             * told apart from a missing value.
             */
            private int catType;
            private String listIcon;
            private String listId;
            private String listName;
            private int listType;

            public int getCatType() {
                return catType;
            }

            public String getListIcon() {
                return listIcon;
            }

            public String getListId() {
                return listId;
            }

            public String getListName() {
                return listName;
            }

            public int getListType() {
                return listType;
            }
        }
    }
}
