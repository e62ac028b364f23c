package com.example.zona.catchdoll.Command.WawaUser;

/**
 * One row of the coin bill. type: 1 game, 2 recharge, 3 invite, 6 refund, 8 other.
 */
public class WawaUserGoldCommand {

    private int type;
    private String createDate;
    private int num;
    private String remark;
    private String rmb;

    public int getType() {
        return type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }

    public String getRmb() {
        return rmb;
    }
}
