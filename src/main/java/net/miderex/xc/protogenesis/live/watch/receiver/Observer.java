/*
 * Generic single-method callback that receives one event value of type T.
 */
package net.miderex.xc.protogenesis.live.watch.receiver;

public interface Observer<T> {
    void onEvent(T t);
}
