/*
 * Holds the result of a card information query as plain mutable data: an outer object carries a
 * message string and one nested record whose fields describe a single transport card. Every value,
 * including amounts, dates and flags, is kept as a String, so nothing here is parsed, validated or
 * converted, and any arithmetic or comparison is left to the code that reads the getters. Both
 * classes follow the JavaBeans getter and setter pattern with an implicit no-argument constructor,
 * so an instance can be filled field by field in any order and read back unchanged.
 */
package com.nordalix.mybus.taizhouecard;

/**
 *
 * 获取卡片信息数据类
 *
 */
public class TZECardInfoEntity {

    /**
     * Free text set alongside the card record; it is null until setMsg is called, and nothing here
     * ties its content to whether info is present.
     */
    private String msg;
    /**
     * The card record itself; it is null until setInfo is called, so a reader of getInfo must
     * handle the case where only a message was set.
     */
    private CardInfoEntity info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored reference itself, so changes made through the nested record's setters are
     * seen by every holder of this outer object.
     */
    public CardInfoEntity getInfo() {
        return info;
    }

    /**
     * Replaces the whole reference; passing null clears the record, and no field of a previous
     * record is merged into the new one.
     */
    public void setInfo(CardInfoEntity info) {
        this.info = info;
    }

    /**
     * Static nested class, so it can be created without an outer instance. Bean-style
     * introspection derives property names from the getter and setter names, so renaming an
     * accessor pair changes the external property name even if the private field keeps its name.
     */
    public static class CardInfoEntity {

        /**
         * Both identifiers are stored as text, which keeps any leading zeros that a numeric type
         * would drop.
         */
        private String cardno;//卡号
        private String cardfaceno;//卡面号
        private String cardstatus;//卡状态
        /**
         * This and every other desc field, like cardtypename, sits next to a code field but has
         * its own setter; nothing here keeps a code and its description in step, so updating only
         * one leaves them disagreeing.
         */
        private String cardstatusdesc;
        private String cardtype;//卡类型
        private String cardtypename;
        private String cardpdpt;//发卡机构
        private String jtbcardtype;//交通部卡类型
        private String jtbcardtypedesc;
        private String cardclass;//卡等级
        private String initflag;//初始化方式
        private String initflagdesc;
        /**
         * These three dates are plain strings in the stated eight-digit form; when each value has
         * exactly eight digits, String.compareTo orders them the same way as the calendar, but a
         * value of any other length breaks that ordering, so the length should be checked before
         * comparing.
         */
        private String cardsaledate;//卡有效期(YYYYMMDD)  起始日期
        private String cardvaldate;//卡有效期(YYYYMMDD)  结束日期
        private String cardsvaldate;//卡余额有效期(YYYYMMDD)
        /**
         * Holds digits as text; converting it needs a whole-number parse such as Long.parseLong,
         * and turning fen into yuan means dividing by 100, so "5000" becomes 50.00.
         */
        private String chargebase;//单次充值限额 (分)
        /**
         * No unit is recorded for these limits or for cardbal, so comparing them with chargebase
         * relies on a shared unit that this class does not enforce.
         */
        private String minsvamt;//最低钱包余额
        private String maxsvamt;//最高钱包余额
        private String welletmaxbal;//持卡人最大持有金额（钱包上下值）
        /**
         * Like ifneedcheck, lostpermit, backbalpermit, backpermit and lockflag, this flag is a raw
         * string with no allowed set of values checked here, so tests must use equals against the
         * expected code rather than ==.
         */
        private String realnameflag;//实名标识
        private String realnameflagdesc;
        /**
         * A snapshot string that no method here recalculates; after a top-up or payment it still
         * shows only the value last passed to setCardbal.
         */
        private String cardbal;//当前余额
        private String ifneedcheck;//是否圈存校验
        private String ifneedcheckdesc;
        private String lostpermit;//是否允许挂失
        private String lostpermitdesc;
        private String backbalpermit;//是否允许退余额
        private String backbalpermitdesc;
        private String salemode;//出售方式
        private String salemodedesc;
        private String backpermit;//退卡权限
        private String backpermitdesc;
        private String lockflag;//锁标志
        private String cardorg;//发卡组织

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getCardfaceno() {
            return cardfaceno;
        }

        public void setCardfaceno(String cardfaceno) {
            this.cardfaceno = cardfaceno;
        }

        public String getCardstatus() {
            return cardstatus;
        }

        public void setCardstatus(String cardstatus) {
            this.cardstatus = cardstatus;
        }

        public String getCardstatusdesc() {
            return cardstatusdesc;
        }

        public void setCardstatusdesc(String cardstatusdesc) {
            this.cardstatusdesc = cardstatusdesc;
        }

        public String getCardtype() {
            return cardtype;
        }

        public void setCardtype(String cardtype) {
            this.cardtype = cardtype;
        }

        public String getCardtypename() {
            return cardtypename;
        }

        public void setCardtypename(String cardtypename) {
            this.cardtypename = cardtypename;
        }

        public String getCardpdpt() {
            return cardpdpt;
        }

        public void setCardpdpt(String cardpdpt) {
            this.cardpdpt = cardpdpt;
        }

        public String getJtbcardtype() {
            return jtbcardtype;
        }

        public void setJtbcardtype(String jtbcardtype) {
            this.jtbcardtype = jtbcardtype;
        }

        public String getJtbcardtypedesc() {
            return jtbcardtypedesc;
        }

        public void setJtbcardtypedesc(String jtbcardtypedesc) {
            this.jtbcardtypedesc = jtbcardtypedesc;
        }

        public String getCardclass() {
            return cardclass;
        }

        public void setCardclass(String cardclass) {
            this.cardclass = cardclass;
        }

        public String getInitflag() {
            return initflag;
        }

        public void setInitflag(String initflag) {
            this.initflag = initflag;
        }

        public String getInitflagdesc() {
            return initflagdesc;
        }

        public void setInitflagdesc(String initflagdesc) {
            this.initflagdesc = initflagdesc;
        }

        public String getCardsaledate() {
            return cardsaledate;
        }

        public void setCardsaledate(String cardsaledate) {
            this.cardsaledate = cardsaledate;
        }

        public String getCardvaldate() {
            return cardvaldate;
        }

        public void setCardvaldate(String cardvaldate) {
            this.cardvaldate = cardvaldate;
        }

        public String getCardsvaldate() {
            return cardsvaldate;
        }

        public void setCardsvaldate(String cardsvaldate) {
            this.cardsvaldate = cardsvaldate;
        }

        public String getChargebase() {
            return chargebase;
        }

        public void setChargebase(String chargebase) {
            this.chargebase = chargebase;
        }

        public String getMinsvamt() {
            return minsvamt;
        }

        public void setMinsvamt(String minsvamt) {
            this.minsvamt = minsvamt;
        }

        public String getMaxsvamt() {
            return maxsvamt;
        }

        public void setMaxsvamt(String maxsvamt) {
            this.maxsvamt = maxsvamt;
        }

        public String getWelletmaxbal() {
            return welletmaxbal;
        }

        public void setWelletmaxbal(String welletmaxbal) {
            this.welletmaxbal = welletmaxbal;
        }

        public String getRealnameflag() {
            return realnameflag;
        }

        public void setRealnameflag(String realnameflag) {
            this.realnameflag = realnameflag;
        }

        public String getRealnameflagdesc() {
            return realnameflagdesc;
        }

        public void setRealnameflagdesc(String realnameflagdesc) {
            this.realnameflagdesc = realnameflagdesc;
        }

        public String getCardbal() {
            return cardbal;
        }

        public void setCardbal(String cardbal) {
            this.cardbal = cardbal;
        }

        public String getIfneedcheck() {
            return ifneedcheck;
        }

        public void setIfneedcheck(String ifneedcheck) {
            this.ifneedcheck = ifneedcheck;
        }

        public String getIfneedcheckdesc() {
            return ifneedcheckdesc;
        }

        public void setIfneedcheckdesc(String ifneedcheckdesc) {
            this.ifneedcheckdesc = ifneedcheckdesc;
        }

        public String getLostpermit() {
            return lostpermit;
        }

        public void setLostpermit(String lostpermit) {
            this.lostpermit = lostpermit;
        }

        public String getLostpermitdesc() {
            return lostpermitdesc;
        }

        public void setLostpermitdesc(String lostpermitdesc) {
            this.lostpermitdesc = lostpermitdesc;
        }

        public String getBackbalpermit() {
            return backbalpermit;
        }

        public void setBackbalpermit(String backbalpermit) {
            this.backbalpermit = backbalpermit;
        }

        public String getBackbalpermitdesc() {
            return backbalpermitdesc;
        }

        public void setBackbalpermitdesc(String backbalpermitdesc) {
            this.backbalpermitdesc = backbalpermitdesc;
        }

        public String getSalemode() {
            return salemode;
        }

        public void setSalemode(String salemode) {
            this.salemode = salemode;
        }

        public String getSalemodedesc() {
            return salemodedesc;
        }

        public void setSalemodedesc(String salemodedesc) {
            this.salemodedesc = salemodedesc;
        }

        public String getBackpermit() {
            return backpermit;
        }

        public void setBackpermit(String backpermit) {
            this.backpermit = backpermit;
        }

        public String getBackpermitdesc() {
            return backpermitdesc;
        }

        public void setBackpermitdesc(String backpermitdesc) {
            this.backpermitdesc = backpermitdesc;
        }

        public String getLockflag() {
            return lockflag;
        }

        public void setLockflag(String lockflag) {
            this.lockflag = lockflag;
        }

        public String getCardorg() {
            return cardorg;
        }

        public void setCardorg(String cardorg) {
            this.cardorg = cardorg;
        }

        /**
         * Builds a one-line dump of all fields in declaration order, wrapping each value in single
         * quotes; a null field prints as 'null', which cannot be told apart from the literal text
         * null. The outer TZECardInfoEntity has no override, so printing it shows only the default
         * class name and hash code, not this text.
         */
        @Override
        public String toString() {
            return "CardInfoEntity{" +
                    "cardno='" + cardno + '\'' +
                    ", cardfaceno='" + cardfaceno + '\'' +
                    ", cardstatus='" + cardstatus + '\'' +
                    ", cardstatusdesc='" + cardstatusdesc + '\'' +
                    ", cardtype='" + cardtype + '\'' +
                    ", cardtypename='" + cardtypename + '\'' +
                    ", cardpdpt='" + cardpdpt + '\'' +
                    ", jtbcardtype='" + jtbcardtype + '\'' +
                    ", jtbcardtypedesc='" + jtbcardtypedesc + '\'' +
                    ", cardclass='" + cardclass + '\'' +
                    ", initflag='" + initflag + '\'' +
                    ", initflagdesc='" + initflagdesc + '\'' +
                    ", cardsaledate='" + cardsaledate + '\'' +
                    ", cardvaldate='" + cardvaldate + '\'' +
                    ", cardsvaldate='" + cardsvaldate + '\'' +
                    ", chargebase='" + chargebase + '\'' +
                    ", minsvamt='" + minsvamt + '\'' +
                    ", maxsvamt='" + maxsvamt + '\'' +
                    ", welletmaxbal='" + welletmaxbal + '\'' +
                    ", realnameflag='" + realnameflag + '\'' +
                    ", realnameflagdesc='" + realnameflagdesc + '\'' +
                    ", cardbal='" + cardbal + '\'' +
                    ", ifneedcheck='" + ifneedcheck + '\'' +
                    ", ifneedcheckdesc='" + ifneedcheckdesc + '\'' +
                    ", lostpermit='" + lostpermit + '\'' +
                    ", lostpermitdesc='" + lostpermitdesc + '\'' +
                    ", backbalpermit='" + backbalpermit + '\'' +
                    ", backbalpermitdesc='" + backbalpermitdesc + '\'' +
                    ", salemode='" + salemode + '\'' +
                    ", salemodedesc='" + salemodedesc + '\'' +
                    ", backpermit='" + backpermit + '\'' +
                    ", backpermitdesc='" + backpermitdesc + '\'' +
                    ", lockflag='" + lockflag + '\'' +
                    ", cardorg='" + cardorg + '\'' +
                    '}';
        }
    }
}
