package com.example.zona.catchdoll.Command.campaign;

import java.util.List;

/**
 * Reply of campaign: {code, data:[campaign]}; code 2 = none.
 */
public class ResultCampaignCode {

    private int code;
    private List<CampaignCommand> data;

    public int getCode() {
        return code;
    }

    public List<CampaignCommand> getData() {
        return data;
    }
}
