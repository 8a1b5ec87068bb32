package com.a15w.android.bean;

import java.util.List;

public class AddressListBean {
    private List<AddressListBean.DataEntity> list;

    public List<AddressListBean.DataEntity> getList() {
        return list;
    }

    public static class DataEntity extends AddressBean {
    }
}
