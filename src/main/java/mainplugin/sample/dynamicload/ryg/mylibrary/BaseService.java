/*
 * Local binding: onBind hands every client the same MainBinder, whose getService returns this
 * service object itself, so callers can invoke its methods directly.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service 基类：绑定时返回 MainBinder，由它取得服务本身。
 */
public class BaseService extends Service {

    private final IBinder binder = new MainBinder();

    public class MainBinder extends Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
