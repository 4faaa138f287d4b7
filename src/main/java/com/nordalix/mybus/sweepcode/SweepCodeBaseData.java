/*
 * Turns payment error codes into user-facing Chinese messages, falling back to a raw string for
 * codes it does not know. The static table is filled once, in the initializer block of an
 * anonymous HashMap subclass. After that it is only read, through getErrCodeStr, which first
 * strips an optional dot-separated prefix from the code.
 */
package com.nordalix.mybus.sweepcode;

import com.nordalix.mybus.utils.StringUtils;

import java.util.HashMap;

public class SweepCodeBaseData {

    /**
     * Keys share one fixed prefix followed by a two-digit suffix. A code that is missing here
     * falls through to the code-plus-tag fallback in getErrCodeStr.
     */
    private static HashMap<String , String> errCodeStr = new  HashMap<String , String>(){
        {

            put("ZAB430AXXX01","交易失败。详情请咨询95533、95516");
            put("ZAB430AXXX02","系统未开放或暂时关闭，请稍后再试");
            put("ZAB430AXXX12","重复交易");
            put("ZAB430AXXX30","交易未通过，请尝试使用其他银联卡支付或联系95533、95516");
            put("ZAB430AXXX32","无此交易权限");
            put("ZAB430AXXX33","交易金额超限");
            put("ZAB430AXXX34","查无此交易");
            put("ZAB430AXXX35","原交易不存在或状态不正确");
            put("ZAB430AXXX36","与原交易信息不符");
            put("ZAB430AXXX37","已超过最大查询次数或操作过于频繁");
            put("ZAB430AXXX38","银联风险受限");
            put("ZAB430AXXX39","交易不在受理时间范围内");
            put("ZAB430AXXX40","绑定关系检查失败");
            put("ZAB430AXXX42","扣款成功但交易超过规定支付时间，请稍后查询消费记录");
            put("ZAB430AXXX43","无此业务权限，详情请咨询95533、95516");
            put("ZAB430AXXX44","输入号码错误或暂未开通此项业务，详情请咨询95533、95516");
            put("ZAB430AXXX45","原交易已被成功退货或已被成功撤销");
            put("ZAB430AXXX46","交易已被成功冲正");
            put("ZAB430AXXX60","交易失败，详情请咨询您的发卡行");
            put("ZAB430AXXX61","输入的卡号无效，请确认后输入");
            put("ZAB430AXXX62","交易失败，发卡银行不支持该商户，请更换其他银行卡");
            put("ZAB430AXXX63","卡状态不正确");
            put("ZAB430AXXX64","卡上的余额不足");
            put("ZAB430AXXX65","输入的密码、有效期或CVN2有误，交易失败");
            put("ZAB430AXXX66","持卡人身份信息或手机号输入不正确，验证失败");
            put("ZAB430AXXX67","密码输入次数超限");
            put("ZAB430AXXX68","您的银行卡暂不支持该业务，请向发卡行或95516咨询");
            put("ZAB430AXXX69","您的输入超时，交易失败");
            put("ZAB430AXXX70","交易已跳转，等待持卡人输入");
            put("ZAB430AXXX71","动态口令或短信验证码校验失败");
            put("ZAB430AXXX72","您尚未签约加办银联无卡支付业务，请去柜面或网银开通");
            put("ZAB430AXXX73","支付卡已超过有效期");
            put("ZAB430AXXX74","扣款成功，销账未知，请稍后查询消费记录");
            put("ZAB430AXXX75","扣款成功，销账失败，请稍后查询消费记录");
            put("ZAB430AXXX76","需要验密开通");
            put("ZAB430AXXX77","银行卡未开通认证支付");
            put("ZAB430AXXX78","发卡行交易权限受限，详情请咨询您的发卡行");
            put("ZAB430AXXX79","此卡可用，但发卡行暂不支持短信验证");
            put("ZAB430AXXX80","交易失败，Token已过期");
            put("ZAB430AXXX81","月累计交易笔数(金额)超限");
            put("ZAB430AXXX82","需要校验密码");
            put("ZAB430AXXX83","发卡行（渠道）处理中");
            put("ZAB430AXXX85","交易失败，营销规则不满足");
            put("ZAB430AXXX86","二维码状态错误");
            put("ZAB430AXXX87","支付次数超限");
            put("ZAB430AXXX88","无此二维码");
            put("ZAB430AXXX89","Token状态无效");
            put("ZAB430AXXX90","账户余额不足");
            put("ZAB430AXXX91","发卡方签退、交易失败；认证失败");
            put("ZAB430AXXX98","交易超时");
            put("ZAB430AXXX99","登记交易流水失败");
        }
    };

    /**
     * 优化错误返回
     * @param errCode
     * @param tag
     * @return
     */
    public static String getErrCodeStr(String errCode,String tag){
        // split takes a regex, so the dot must be escaped; an unescaped "." matches every
        // character and leaves an empty array. A null errCode throws NullPointerException here.
        String[] split = errCode.split("\\.");
        String errStr;
        if (split.length > 1){
            // Only the second segment is looked up and any later ones are ignored; for example
            // "X.ZAB430AXXX64.Y" looks up "ZAB430AXXX64".
            errStr = errCodeStr.get(split[1]);
        }else {
            errStr = errCodeStr.get(errCode);
        }
        // A code not in the table makes get return null, and only a non-empty message is returned
        // from here.
        if (StringUtils.isNotEmpty(errStr)){
            return errStr;
        }
        // The fallback joins the whole original code, prefix included, directly to tag with no
        // separator; for example "A.B" with tag "失败" gives "A.B失败".
        return errCode+tag;
    }
}
