/*
 * Viewer record whose string form is just the nickname, used for list rows.
 */
package net.miderex.xc.protogenesis.entity;

public class UserInfo {
    public String nickName;

    @Override
    public String toString() {
        return nickName;
    }
}
