package com.galnelin.sdk.cardCos.apdu;

/**
 * 电子现金（cash）应用：卡模拟只做电子钱包交易，电子现金的指令由 ApduDispatcher 按不支持应答
 */
class CashHandler {
}
