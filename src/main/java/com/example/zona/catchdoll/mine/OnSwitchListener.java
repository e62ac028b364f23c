/*
 * Single-method callback interface whose onSwitchChange takes no arguments.
 */
package com.example.zona.catchdoll.mine;

public interface OnSwitchListener {
    public void onSwitchChange();
}
