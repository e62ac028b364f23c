/*
 * A field annotation kept at runtime, so reflection can read value() while the app runs and match
 * a field to a view id.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注解：setContentView 之后，字段被赋为 findViewById(value()) 的结果。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
