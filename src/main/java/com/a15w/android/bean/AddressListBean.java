/*
 * Answer wrapper whose list rows are AddressBean values under another type name.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/member/getaddress.
 */
public class AddressListBean {
    private List<DataEntity> list;

    public List<DataEntity> getList() {
        return list;
    }

    /**
     * Adds nothing, so each list row can be used wherever an AddressBean is expected.
     */
    public static class DataEntity extends AddressBean {
    }
}
