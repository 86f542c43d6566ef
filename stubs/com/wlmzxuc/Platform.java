/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc;

import com.wlmzxuc.notifier.ExitNotifier;
import com.wlmzxuc.notifier.InitNotifier;
import com.wlmzxuc.notifier.LoginNotifier;
import com.wlmzxuc.notifier.LogoutNotifier;
import com.wlmzxuc.notifier.PayNotifier;
import com.wlmzxuc.notifier.SwitchAccountNotifier;

/**
 * Holds the notifiers through which the channel reports to the game.
 */
public class Platform {

    private static final Platform instance = new Platform();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return instance;
    }

    /** The channel has no exit dialog of its own, so the game shows one. */
    public boolean isShowExitDialog() {
        return false;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }
}
