/*
 * Nested beans that mirror the discount answer. The top level holds the best choice and two lists
 * of alternatives. The list types RebateBeanX and UsableCouponBeanX extend the optimum's
 * RebateBean and UsableCouponBean, so a chosen list entry can be handled as the same type as the
 * optimum. The focuse flags of the list entries are the only fields that can change after parsing.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * The discounts an order may use: the best one ("optimum"), every usable rebate and coupon, and
 * the order total without discount. "discountFlag" "N" means none applies. Amounts are in yuan.
 */
public class DiscountInfos {
    private String discountFlag;
    /**
     * Holds only the undiscounted total; null when the answer omits the object.
     */
    private DefaultDiscountBean defaultDiscount;
    /**
     * Nothing in this bean ties its two sub-beans to discountType, so code that picks one by type
     * must still handle null.
     */
    private OptimumBean optimum;
    /**
     * Both lists stay null, not empty, unless the parser fills them; no default list is created.
     */
    private List<RebateBeanX> rebate;
    private List<UsableCouponBeanX> usableCoupon;

    public String getDiscountFlag() {
        return discountFlag;
    }

    public DefaultDiscountBean getDefaultDiscount() {
        return defaultDiscount;
    }

    public OptimumBean getOptimum() {
        return optimum;
    }

    public List<RebateBeanX> getRebate() {
        return rebate;
    }

    public List<UsableCouponBeanX> getUsableCoupon() {
        return usableCoupon;
    }

    public static class DefaultDiscountBean {
        private double totalAmount;

        public double getTotalAmount() {
            return totalAmount;
        }
    }

    /**
     * The best discount: a coupon ("C") or a rebate ("Y").
     */
    public static class OptimumBean {
        private String discountType;
        private UsableCouponBean usableCoupon;
        private RebateBean rebate;

        public String getDiscountType() {
            return discountType;
        }

        public UsableCouponBean getUsableCoupon() {
            return usableCoupon;
        }

        public RebateBean getRebate() {
            return rebate;
        }

        /**
         * The three amounts are stored as sent; nothing here derives one from another, so
         * actualAmount matches the total minus discountAmount only if the server sends it that
         * way.
         */
        public static class RebateBean {
            private String mark;
            private String discountId;
            private double actualAmount;
            private double discountAmount;
            private double discountRate;

            public String getMark() {
                return mark;
            }

            public String getDiscountId() {
                return discountId;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public double getDiscountRate() {
                return discountRate;
            }
        }

        /**
         * rCoinFlag uses the same getrCoinFlag accessor naming as StvPayInfo's field of that name,
         * which keeps the bean property name rCoinFlag.
         */
        public static class UsableCouponBean {
            private String mark;
            private String couponCode;
            private double actualAmount;
            private double couponAmount;
            private String rCoinFlag;

            public String getMark() {
                return mark;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public double getCouponAmount() {
                return couponAmount;
            }

            public String getrCoinFlag() {
                return rCoinFlag;
            }
        }
    }

    /**
     * A usable rebate, as listed for the user to choose: the optimum's rebate fields and its
     * listing texts.
     */
    public static class RebateBeanX extends OptimumBean.RebateBean {
        /**
         * focuse is false after parsing unless the answer carries it; being settable, it is the
         * one field callers can change on a listed rebate.
         */
        private String effectEndStr;
        private String gameStr;
        private String memo;
        private boolean focuse;

        public String getEffectEndStr() {
            return effectEndStr;
        }

        public String getGameStr() {
            return gameStr;
        }

        public String getMemo() {
            return memo;
        }

        public boolean isFocuse() {
            return focuse;
        }

        public void setFocuse(boolean focuse) {
            this.focuse = focuse;
        }
    }

    /**
     * A usable coupon, as listed for the user to choose: the optimum's coupon fields and its
     * listing texts and rules.
     */
    public static class UsableCouponBeanX extends OptimumBean.UsableCouponBean {
        /**
         * memos holds the coupon's rule lines as MemosBeanX objects; like the rebate entry, only
         * focuse can change after parsing.
         */
        private String effectEndStr;
        private String useGameStr;
        private List<MemosBeanX> memos;
        private boolean focuse;

        public String getEffectEndStr() {
            return effectEndStr;
        }

        public String getUseGameStr() {
            return useGameStr;
        }

        public List<MemosBeanX> getMemos() {
            return memos;
        }

        public boolean isFocuse() {
            return focuse;
        }

        public void setFocuse(boolean focuse) {
            this.focuse = focuse;
        }

        /**
         * Has the same shape as CouponBean.MemosBean but is a separate type, so a value of one
         * can't be assigned to the other.
         */
        public static class MemosBeanX {
            private String ruleMemo;

            public String getRuleMemo() {
                return ruleMemo;
            }
        }
    }
}
