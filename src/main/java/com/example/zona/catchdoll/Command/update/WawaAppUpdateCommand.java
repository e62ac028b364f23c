package com.example.zona.catchdoll.Command.update;

/**
 * The current app version: changeId -1 = maintenance, remark is the change log
 * (literal \n for new lines), url the APK.
 */
public class WawaAppUpdateCommand {

    private int changeId;
    private String edition;
    private String remark;
    private String url;

    public int getChangeId() {
        return changeId;
    }

    public String getEdition() {
        return edition;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
