/*
 * A single callback for SDK results; the payment tests receive strings through it.
 */
package com.seltedor.sdk;

/**
 * Receives the result of an SDK call, usually a status text.
 */
public interface LksdkListener {

    void onResult(Object arg);
}
