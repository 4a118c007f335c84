/*
 * Login outcome callback: success carries a result object and an automatic-login flag.
 */
package com.kk.kktalkee.edu.listener;

public interface LoginListener {

    void loginSuccess(Object object, boolean isAuto);

    void loginFailed(String msg);

}
