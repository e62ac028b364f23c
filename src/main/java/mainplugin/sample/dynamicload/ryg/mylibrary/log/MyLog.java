/*
 * Sets up the Logger library's output under a chosen tag.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 日志：Logger 只用一个以 tag 为标签的输出（重复调用替换之前的）
 */
public class MyLog {

    public static void initLogger(String tag) {
        // Clearing first keeps a single adapter, so each log line prints once and uses the newest
        // tag.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().tag(tag).build()));
    }
}
