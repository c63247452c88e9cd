/*
 * Generic response envelope: a numeric status code plus a typed data payload.
 */
package net.miderex.xc.protogenesis.entity;

public class BaseResp<T> {
    public int code;
    public T data;
}
