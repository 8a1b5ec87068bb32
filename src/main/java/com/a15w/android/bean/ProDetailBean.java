/*
 * Holds a goods detail response whose list field is one ProductBean, not a collection. ProductBean
 * keeps every value as a String or a list of Strings, counts and prices included, and nests a
 * CurrUinfoBean and a QUserBean. Nothing here converts or checks these values. Callers must parse
 * numbers such as canyurenshu, zongrenshu and yunjiage themselves, and must handle null for any
 * field never written.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/good/gooddetail.
 */
public class ProDetailBean {
    private ProductBean list;

    public ProductBean getList() {
        return list;
    }

    public static class ProductBean {
        private String calculationDetail;
        private String canyurenshu;
        private String coinUrl;
        /**
         * curr_uinfo and q_user are nested objects that stay null until written, so check them
         * before reading their fields.
         */
        private CurrUinfoBean curr_uinfo;
        /**
         * is_ten is a String here, while PayShopBean takes isTen as an int, so passing one to the
         * other needs a conversion.
         */
        private String is_ten;
        private String message;
        private String next_id;
        /**
         * getPicarr returns the stored list, not a copy, so callers that change it change the
         * bean.
         */
        private List<String> picarr;
        private String q_end_time;
        private QUserBean q_user;
        private String q_user_code;
        private String qishu;
        private String rule;
        private String share;
        private String start_time;
        private String stime;
        private String tag;
        private String thumb;
        private String title;
        private String title2;
        private String wap_link;
        private String yunjiage;
        private String zongrenshu;

        public String getCalculationDetail() {
            return calculationDetail;
        }

        public String getCanyurenshu() {
            return canyurenshu;
        }

        public String getCoinUrl() {
            return coinUrl;
        }

        public CurrUinfoBean getCurr_uinfo() {
            return curr_uinfo;
        }

        public String getIs_ten() {
            return is_ten;
        }

        public String getMessage() {
            return message;
        }

        public String getNext_id() {
            return next_id;
        }

        public List<String> getPicarr() {
            return picarr;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public QUserBean getQ_user() {
            return q_user;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getQishu() {
            return qishu;
        }

        public String getRule() {
            return rule;
        }

        public String getShare() {
            return share;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStime() {
            return stime;
        }

        public String getTag() {
            return tag;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle2() {
            return title2;
        }

        public String getWap_link() {
            return wap_link;
        }

        public String getYunjiage() {
            return yunjiage;
        }

        public String getZongrenshu() {
            return zongrenshu;
        }

        /**
         * Per-user block whose four fields are all Strings, is_join included, so testing a flag
         * means comparing text.
         */
        public static class CurrUinfoBean {
            private String gonumber;
            private String goucode;
            private String goucode_all;
            private String is_join;

            public String getGonumber() {
                return gonumber;
            }

            public String getGoucode() {
                return goucode;
            }

            public String getGoucode_all() {
                return goucode_all;
            }

            public String getIs_join() {
                return is_join;
            }
        }

        /**
         * Has the same fields as PastAnnounceBean.ListBean.QUserBean plus a uid, yet is a separate
         * class, so neither can be passed where the other is expected.
         */
        public static class QUserBean {
            private String img;
            private String renci;
            private String uid;
            private String username;

            public String getImg() {
                return img;
            }

            public String getRenci() {
                return renci;
            }

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
