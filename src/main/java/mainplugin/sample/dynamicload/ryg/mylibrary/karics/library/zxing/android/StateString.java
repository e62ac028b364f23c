/*
 * Two public static strings that any code can read and reassign.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.karics.library.zxing.android;

/**
 * @类名：StateString
 * @功能描述：扫描成功后的输出状态
 **/
public class StateString {

    public static String titleName = "";
    public static String Message = "";
}
