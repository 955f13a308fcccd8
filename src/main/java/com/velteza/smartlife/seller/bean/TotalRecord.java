/*
 * Parsed record totals: an overall sum price plus per-month groups, each with a count and its own
 * list of entries for a multi-type list adapter.
 */
package com.velteza.smartlife.seller.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class TotalRecord {

    public String sumPrice;
    public List<QrDataBean> qrData;

    public static class QrDataBean {

        public String month;
        public int sum;
        public List<DataBean> data;

        public static class DataBean implements MultiItemEntity {

            public long createTime;
            public int familyMemberId;
            public String familyMemberName;
            public int id;
            public String price;
            public String createMonth;
            public String commission;

            /**
             * Every entry reports type 0, so the adapter treats all rows as one layout.
             */
            @Override
            public int getItemType() {
                return 0;
            }
        }
    }
}
