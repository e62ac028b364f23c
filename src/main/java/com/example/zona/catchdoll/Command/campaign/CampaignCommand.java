/*
 * Read-only campaign entry with four text fields, all from the parsed reply.
 */
package com.example.zona.catchdoll.Command.campaign;

/**
 * One campaign entry. area "1" banner, "2" home notice; goUrl is "kind-value".
 */
public class CampaignCommand {

    private String area;
    private String campaginUrl;
    private String campaginTitle;
    private String goUrl;

    public String getArea() {
        return area;
    }

    public String getCampaginUrl() {
        return campaginUrl;
    }

    public String getCampaginTitle() {
        return campaginTitle;
    }

    public String getGoUrl() {
        // Returns the raw "kind-value" text; splitting it into kind and value is left to the
        // caller.
        return goUrl;
    }
}
