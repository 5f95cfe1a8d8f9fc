/*
 * Payment channels; the order dialog offers only PAY_WX and PAY_ALI.
 */
package com.zaldarel.foreigners.module.pay;

public enum  PayChannel {
    PAY_HW,
    PAY_WX,
    PAY_ALI,
}
