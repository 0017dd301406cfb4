/*
 * Holds a list of packages from a BaseResponse. Once handleData runs, it splits them into
 * local-currency and USD lists sorted by price, and records a renewal flag and a currency name for
 * each side. Until handleData has run on non-empty data, the split lists and codes are null and
 * the flags are false.
 */
package com.cloud.base.commonsdk.pay;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PayPackage extends BaseResponse {

    private List<Package> data;

    @Expose(serialize = false)
    private volatile List<Package> mCurrencyLocalPackages;

    @Expose(serialize = false)
    private volatile List<Package> mCurrencyUSDPackages;

    /**
     * True only after handleData found at least one local package and one USD package.
     */
    @Expose(serialize = false)
    private volatile boolean mIsSupportDoubleCurrency;

    /**
     * 是否支持本地币续费
     */
    private boolean mIsSupportLocalRenew;
    /**
     * 是否支持usd续费
     */
    private volatile boolean mIsSupportUsdRenew;

    private String mLocalCurrencyCode;

    private String mUsdCurrencyCode;

    public List<Package> getCurrencyLocalPackages() {
        return mCurrencyLocalPackages;
    }

    public List<Package> getCurrencyUSDPackages() {
        return mCurrencyUSDPackages;
    }

    public List<Package> getData() {
        if (data == null) {
            return null;
        }
        return data;
    }

    public String getLocalCurrencyCode() {
        return mLocalCurrencyCode;
    }

    public String getUsdCurrencyCode() {
        return mUsdCurrencyCode;
    }

    /**
     * Sorts data in place by ascending price, then walks it once. Every package of a side
     * overwrites that side's renew flag and currency code, so the values end up taken from its
     * highest-priced package. For example, local prices 30 and 10 sort to 10, 30, so the 30
     * package sets mIsSupportLocalRenew. The lists are only appended to, so a second call adds
     * every package again.
     */
    public synchronized void handleData() {
        if (data != null && data.size() > 0) {
            Collections.sort(data, new PackageComparator());
            for (Package pack : data) {
                // The comparator sorts nulls first, and they are skipped here, so they never reach
                // either list.
                if (pack == null) {
                    continue;
                }
                if (pack.isLocal()) {
                    if (mCurrencyLocalPackages == null) {
                        mCurrencyLocalPackages = new ArrayList<>();
                    }
                    mCurrencyLocalPackages.add(pack);
                    mIsSupportLocalRenew = pack.isSupportRenew();
                    mLocalCurrencyCode = pack.getCurrencyName();

                } else {
                    if (mCurrencyUSDPackages == null) {
                        mCurrencyUSDPackages = new ArrayList<>();
                    }
                    mCurrencyUSDPackages.add(pack);
                    mIsSupportUsdRenew = pack.isSupportRenew();
                    mUsdCurrencyCode = pack.getCurrencyName();
                }
            }

            if (mCurrencyLocalPackages != null && mCurrencyUSDPackages != null) {
                mIsSupportDoubleCurrency = true;
            }
        }
    }

    /**
     * Boxed from the primitive field, so the result is never null.
     */
    public Boolean isSupportDoubleCurrency() {
        return mIsSupportDoubleCurrency;
    }

    public boolean isSupportLocalRenew() {
        return mIsSupportLocalRenew;
    }

    public boolean isSupportUsdRenew() {
        return mIsSupportUsdRenew;
    }

    public void setData(List<Package> data) {
        this.data = data;
    }

    /**
     * Unlike MyPackage.Package, isLocal defaults to 0 here, so a package without the flag lands in
     * the USD list.
     */
    public static class Package {
        private int id;
        private int price;
        private String countryCode;
        private volatile String currencyName;
        private String name;
        private String createTime;
        private volatile boolean supportRenew;
        private String remark;
        private int isLocal;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isLocal() {
            return isLocal == 1;
        }

        public boolean isSupportRenew() {
            return supportRenew;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Orders packages by ascending price with Integer.compare, and a null element sorts before any
     * package. For example, prices 30, null, 10 sort to null, 10, 30. Equal prices keep their
     * input order because Collections.sort is stable.
     */
    private class PackageComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            Package item1 = (Package) obj1;
            Package item2 = (Package) obj2;
            if (item1 == null || item2 == null) {
                return item1 == item2 ? 0 : (item1 == null ? -1 : 1);
            }
            return Integer.compare(item1.getPrice(), item2.getPrice());
        }
    }
}
