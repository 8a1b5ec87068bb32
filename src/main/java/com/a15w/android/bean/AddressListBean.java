package com.a15w.android.bean;

import java.util.List;

public class AddressListBean {
    private List<AddressListBean.DataEntity> list;

    public List<AddressListBean.DataEntity> getList() {
        return list;
    }

    public static class DataEntity {
        private String jiedao;
        private String mobile;
        private String sheng;
        private String shi;
        private String shouhuoren;
        private String tag;
        private String xian;

        public String getJiedao() {
            return jiedao;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSheng() {
            return sheng;
        }

        public String getShi() {
            return shi;
        }

        public String getShouhuoren() {
            return shouhuoren;
        }

        public String getTag() {
            return tag;
        }

        public String getXian() {
            return xian;
        }
    }
}
