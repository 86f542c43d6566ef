/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc;

import android.app.Activity;
import android.util.Log;

import com.wlmzxuc.entity.GameRoleInfo;
import com.wlmzxuc.entity.OrderInfo;

/**
 * Billing is not available here: every order is answered as unpaid.
 */
public class Payment {

    private static final Payment instance = new Payment();

    private OrderInfo order;
    private GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        Log.d(Sdk.TAG, "pay " + order + " for " + roleInfo);
        this.order = order;
        this.roleInfo = roleInfo;
        Platform.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "未支付: 此处没有支付服务", "");
    }

    public OrderInfo getOrder() {
        return order;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }
}
