package mainplugin.sample.dynamicload.ryg.mylibrary.karics.library.zxing.android;

/**
 * Represents how an activity was launched, so that it can later return the expected result.
 */
public enum IntentSource {
  /**
   * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
