/*
 * Bill reply envelope with getters only; getData stays null if nothing sets it, so callers should
 * check before iterating.
 */
package com.example.zona.catchdoll.Command.coin;

import com.example.zona.catchdoll.Command.WawaUser.WawaUserGoldCommand;
import java.util.List;

/**
 * Reply of getGoldByUserId: {code, data:[bill row]}.
 */
public class GoldResultCode {

    private int code;
    private List<WawaUserGoldCommand> data;

    public int getCode() {
        return code;
    }

    public List<WawaUserGoldCommand> getData() {
        return data;
    }
}
