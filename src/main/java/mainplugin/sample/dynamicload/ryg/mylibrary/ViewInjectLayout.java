/*
 * A class annotation kept at runtime, so the base screens can read the layout resource id by
 * reflection when they build their content.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面布局注解：BaseActivity、FragmentActivity 与 BaseFragment 用 value() 作为内容布局。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewInjectLayout {
    int value();
}
