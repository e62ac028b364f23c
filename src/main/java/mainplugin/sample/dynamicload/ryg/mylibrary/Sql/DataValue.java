package mainplugin.sample.dynamicload.ryg.mylibrary.Sql;

/**
 * 数据类的父类。It declares no fields, so subclasses' JSON holds only their own fields.
 */
public class DataValue {
}
